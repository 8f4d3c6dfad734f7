/*
 * Switches a video container from placeholder to playback: the texture view becomes visible, the
 * placeholder's progress bar and optional image are hidden, and the controls container inside the
 * action views is configured.
 */
package com.yandex.mobile.ads.impl

import android.view.View

internal class VideoPlaceholderConfigurator(
    private val controlsConfigurator: VideoControlsConfigurator,
    private val progressBarConfigurator: ProgressBarConfigurator,
) {

    fun showVideo(videoView: VideoTextureContainer) {
        val textureView = videoView.textureView
        textureView.visibility = View.VISIBLE
        val placeholderView = videoView.placeholderView
        placeholderView.progressBar.visibility = View.GONE
        placeholderView.imageView?.visibility = View.GONE
        val buttons = videoView.actionViewsContainer
        controlsConfigurator.configure(buttons.controlsContainer)
    }
}
