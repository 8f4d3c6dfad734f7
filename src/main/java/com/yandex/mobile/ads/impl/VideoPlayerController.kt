package com.yandex.mobile.ads.impl

/** Sets a player up by the video options: with a mute control the video starts muted. */
internal class VideoPlayerController(private val videoAdPlayer: VideoAdPlayer<*>) {
    fun setVideoOptions(videoOptions: VideoOptions) {
        videoAdPlayer.volume = if (videoOptions.muteControlEnabled == true) 0f else 1f
    }
}
