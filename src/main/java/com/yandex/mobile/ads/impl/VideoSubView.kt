package com.yandex.mobile.ads.impl

/** A native ad's video sub view: the video view built in the media view and what it is shown with. */
internal class VideoSubView(
    sdkEnvironmentModule: SdkEnvironmentModule,
    override val videoView: VideoTextureContainer,
    val videoOptions: VideoOptions,
    adConfiguration: AdConfiguration,
    adResponse: AdResponse<*>,
    impressionEventsObservable: ImpressionEventsObservable,
    adElementsEventsListener: AdElementsEventsListener,
    nativeForcePauseObserver: NativeForcePauseObserver,
    nativeAdControllers: NativeAdControllers,
    imageProvider: ImageProvider,
    videoEventController: VideoEventController?,
    videoSubViewRenderer: VideoSubViewRenderer,
) : VideoViewAdapter
