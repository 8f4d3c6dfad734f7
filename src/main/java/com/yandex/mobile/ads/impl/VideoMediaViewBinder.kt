/*
 * Binds video content from native ad assets into a customizable media view and leaves playback
 * preparation, configuration, reset and release to a video view wrapper. Binding runs the base
 * binding first and then prepares the video, if there is one. unbindMediaView and releaseView
 * reset the wrapper, while release frees it.
 */
package com.yandex.mobile.ads.impl

import android.view.View
import com.monetization.ads.nativeads.CustomizableMediaView

internal class VideoMediaViewBinder(
    mediaView: CustomizableMediaView,
    videoViewAdapter: VideoViewAdapter,
    mediaViewRenderController: MediaViewRenderController,
    private val videoViewWrapper: VideoViewWrapper<VideoTextureContainer, VideoAsset>
) : MediaViewBinder(mediaView, mediaViewRenderController) {
    override fun getType(): MediaViewBinder.MediaViewType {
        return MediaViewBinder.MediaViewType.VIDEO
    }

    override fun releaseView(mediaView: View?) {
        // The cast is unchecked, so a null or differently typed view throws; the wrapper is reset
        // and then the base unbinding runs, not this class's override.
        val view = mediaView as CustomizableMediaView
        videoViewWrapper.reset()
        super.unbindMediaView(view)
    }

    override fun configureAsset(
        asset: Asset<*>, viewConfigurator: ViewConfigurator,
        value: Any?
    ) {
        val assetValue = value as NativeAdAssets?
        videoViewWrapper.configure(asset, viewConfigurator, assetValue?.video)
    }

    override fun release() {
        videoViewWrapper.release()
    }

    override fun unbindMediaView(mediaView: CustomizableMediaView) {
        videoViewWrapper.reset()
    }

    /**
     * Returns false when the value isn't NativeAdAssets or has no video; otherwise it asks the
     * wrapper whether that video can be played.
     */
    override fun isAvailable(mediaView: View?, mediaValue: Any?): Boolean {
        val assetValue = mediaValue as? NativeAdAssets
        val videoAsset = assetValue?.video
        return if (videoAsset != null) {
            videoViewWrapper.canPlay(videoAsset)
        } else false
    }

    override fun updateMediaValue(mediaValue: NativeAdAssets) {
        // Nothing to update for video media
    }

    override fun bindMediaView(mediaView: CustomizableMediaView, mediaValue: NativeAdAssets) {
        super.bindMediaView(mediaView, mediaValue)
        val videoAsset = mediaValue.video
        videoAsset?.let(videoViewWrapper::prepare)
    }

}
