/*
 * Keeps a sub view's video asset. configure and prepare store it, and prepare also shows the view.
 * reset clears it; release clears it and hides the view.
 */
package com.yandex.mobile.ads.impl

import android.view.View

/** Wraps a video sub view: the prepared video is shown, reset or release hides it. */
internal class VideoSubViewWrapper(private val videoSubView: VideoSubView) : VideoViewWrapper<VideoTextureContainer, VideoAsset> {
    var video: VideoAsset? = null
        private set

    override fun reset() {
        video = null
    }

    override fun configure(asset: Asset<*>, viewConfigurator: ViewConfigurator, video: VideoAsset?) {
        this.video = video
    }

    override fun release() {
        reset()
        videoSubView.videoView.visibility = View.GONE
    }

    /**
     * A video whose file URL is empty or only whitespace cannot play.
     */
    override fun canPlay(video: VideoAsset) = video.videoFile.isNotBlank()

    override fun prepare(video: VideoAsset) {
        this.video = video
        videoSubView.videoView.visibility = View.VISIBLE
    }
}
