/*
 * Pushes each progress update to the bound view's progress bar and countdown text through their
 * controllers, as long as the view is a VideoTextureContainer.
 */
package com.yandex.mobile.ads.impl

internal class VideoProgressPresenter(
    private val videoViewAdapter: VideoViewAdapter,
    private val animatedProgressBarController: AnimatedProgressBarController,
    private val countDownProgressController: CountDownProgressController,
) : VideoProgressListener {

    constructor(videoViewAdapter: VideoViewAdapter) : this(
        videoViewAdapter = videoViewAdapter,
        animatedProgressBarController = AnimatedProgressBarController(),
        countDownProgressController = CountDownProgressController(),
    )

    override fun onVideoProgress(progress: Long, duration: Long) {
        // A view of any other type, or no view, drops the update.
        val videoView = videoViewAdapter.videoView as? VideoTextureContainer ?: return

        // The bar and the countdown are updated independently; a missing container or view skips
        // only that part.
        videoView.actionViewsContainer?.progressViews
            ?.videoProgress
            ?.let { progressBar ->
                animatedProgressBarController.update(progressBar, progress, duration)
            }

        videoView.actionViewsContainer?.progressViews
            ?.countDownProgress
            ?.let { countDownTextView ->
                countDownProgressController.update(countDownTextView, progress, duration)
            }
    }
}
