package com.yandex.mobile.ads.impl

/** Shows the placeholder's progress bar while the video loads. */
internal class ProgressBarConfigurator(videoAsset: VideoAsset, imageForPresentProvider: ImageForPresentProvider) {
    fun configure(placeholderView: VideoPlaceholderView) {
        placeholderView.progressBar.visibility = android.view.View.VISIBLE
    }
}
