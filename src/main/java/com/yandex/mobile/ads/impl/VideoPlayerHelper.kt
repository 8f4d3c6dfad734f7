package com.yandex.mobile.ads.impl

/** Points the player at a native video view's texture, or away from it. */
internal class VideoPlayerHelper(private val videoAdPlayer: VideoAdPlayer<*>) {
    fun bindView(nativeVideoView: VideoTextureContainer) = videoAdPlayer.setTextureView(nativeVideoView.textureView)

    fun unbindView(nativeVideoView: VideoTextureContainer) = videoAdPlayer.setTextureView(null)
}
