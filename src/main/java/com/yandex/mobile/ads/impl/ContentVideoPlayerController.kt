package com.yandex.mobile.ads.impl

/** Controls the content video player around the ads. */
internal class ContentVideoPlayerController(
    private val playerListener: PlayerListenerWrapper<VideoPlayerListener>, private val playbackStateProvider: PlaybackStateProvider,
    private val videoEventsController: VideoEventsController,
)
