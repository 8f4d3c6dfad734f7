/*
 * Makes a given controls container visible; with a null container nothing happens.
 */
package com.yandex.mobile.ads.impl

import android.view.View

/** Shows a playing video's controls. */
internal class VideoControlsConfigurator(videoAdPlayer: VideoAdPlayer<*>, videoOptions: VideoOptions) {
    fun configure(controlsContainer: View?) {
        controlsContainer?.visibility = View.VISIBLE
    }
}
