/*
 * Reports the start of a video ad once, on the first progress update that has a positive duration
 * while the view passes the single-percent area check.
 */
package com.yandex.mobile.ads.impl

internal class VideoStartTracker<T>(
    videoViewProvider: VideoViewProvider,
    private val videoTracker: VideoAdTrackers,
    private val videoAdPlayer: VideoAdPlayer<T>,
    private val singlePercentAreaValidator: SinglePercentAreaValidator
) : VideoProgressListener {
    private var started = false

    constructor(
        videoViewProvider: VideoViewProvider,
        videoTracker: VideoAdTrackers,
        videoAdPlayer: VideoAdPlayer<T>
    ) : this(
        videoViewProvider,
        videoTracker,
        videoAdPlayer,
        SinglePercentAreaValidator(videoViewProvider)
    )

    override fun onVideoProgress(position: Long, duration: Long) {
        // The conditions are checked left to right, so the validator is consulted only before
        // start and only for positive durations. For example, an update with duration 0 is
        // ignored, and a later one can still qualify.
        if (!started && duration > 0 && singlePercentAreaValidator.isValid()) {
            started = true
            // The player's current volume and the reported position go to trackStart.
            videoTracker.trackStart(videoAdPlayer.volume, position)
        }
    }

}
