/*
 * Builds the native video view for a CustomizableMediaView and returns a binder that ties the
 * pieces together. bindVideoView derives VideoOptions from the media view's scale type and the
 * asset's video settings. It then creates the view with the media view's controls layout and
 * inserts it into the media view. Next it builds a VideoSubView around the view with the
 * impression, pause, controller and event collaborators. Finally it wraps the media view and the
 * sub view in a VideoMediaViewBinder with the render controller.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import android.widget.FrameLayout
import com.monetization.ads.nativeads.CustomizableMediaView

internal class NativeVideoViewFactory(
    private val sdkEnvironmentModule: SdkEnvironmentModule,
    private val adResponse: AdResponse<*>,
    private val videoSubViewBinder: VideoSubViewBinder,
    private val customizableMediaViewManager: CustomizableMediaViewManager,
    private val nativeVideoScaleTypeProvider: NativeVideoScaleTypeProvider
) {
    private val nativeVideoSizeCalculator = NativeVideoSizeCalculator()
    private val nativeVideoViewCreator = NativeVideoViewCreator()

    constructor(
        sdkEnvironmentModule: SdkEnvironmentModule,
        adResponse: AdResponse<*>
    ) : this(
        sdkEnvironmentModule,
        adResponse,
        VideoSubViewBinder(),
        CustomizableMediaViewManager(),
        NativeVideoScaleTypeProvider()
    )

    fun bindVideoView(
        mediaView: CustomizableMediaView,
        customControls: CustomControls,
        adConfiguration: AdConfiguration,
        impressionEventsObservable: ImpressionEventsObservable,
        listener: AdElementsEventsListener,
        nativeForcePauseObserver: NativeForcePauseObserver,
        nativeAdControllers: NativeAdControllers,
        mediaViewRenderController: MediaViewRenderController,
        imageProvider: ImageProvider,
        videoEventController: VideoEventController?,
        videoAsset: VideoAsset?
    ): VideoMediaViewBinder {
        val context: Context = mediaView.context
        // The scale type is chosen from the media view passed in, not from the asset.
        val scaleType = nativeVideoScaleTypeProvider.getScaleType(mediaView)
        val videoSettings = videoAsset?.videoSettings()

        // Without an asset or its settings, the defaults are rounded true, adaptive false and a
        // null mute-control flag.
        val videoOptions: VideoOptions = VideoOptions(
            scaleType,
            videoSettings?.rounded() ?: true,
            videoSettings?.adaptive() ?: false,
            videoSettings?.muteControlEnabled(),
        )

        val videoControlsLayoutId = mediaView.videoControlsLayoutId

        val nativeVideoView = nativeVideoViewCreator.create(
            context,
            videoOptions,
            customControls,
            videoAsset,
            videoControlsLayoutId,
        )

        // Existing children are cleared only when the FALLBACK_FOR_VIDEO flag is off. With the
        // flag on, the video view is added alongside whatever the media view already holds.
        if (!FeatureFlags.isEnabled(context, FeatureFlag.FALLBACK_FOR_VIDEO)) {
            mediaView.removeAllViews()
        }
        // The video view fills the media view in both directions.
        mediaView.addView(
            nativeVideoView,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )

        val videoSubView = VideoSubView(
            sdkEnvironmentModule,
            nativeVideoView,
            videoOptions,
            adConfiguration,
            adResponse,
            impressionEventsObservable,
            listener,
            nativeForcePauseObserver,
            nativeAdControllers,
            imageProvider,
            videoEventController,
            VideoSubViewRenderer()
        )

        // The same VideoSubView instance is passed both directly and inside VideoSubViewWrapper.
        return VideoMediaViewBinder(
            mediaView,
            videoSubView,
            mediaViewRenderController,
            VideoSubViewWrapper(videoSubView),
        )
    }
}
