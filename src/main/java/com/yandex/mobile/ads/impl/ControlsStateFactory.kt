/*
 * Builds a fresh controls state from the player volume and the progress widgets, keeping only the
 * playback state of the given initial state.
 */
package com.yandex.mobile.ads.impl

internal class ControlsStateFactory(private val instreamVastAdPlayer: InstreamVastAdPlayer) {

    fun createControlsState(
        uiElements: InstreamAdUiElements,
        initialControlsState: InstreamControlsState,
    ): InstreamControlsState {
        val volume = instreamVastAdPlayer.volume
        // Muted only at exactly zero volume.
        val muted = volume == 0f

        val progressControlEnabled = uiElements.getProgressControl()?.isEnabled
        val progressControlValue = uiElements.getProgressBar()?.let {
            val progress = it.progress
            val max = it.max
            // A zero max would divide by zero, so the value is left unset; progress 30 of max 120
            // gives 0.25.
            if (max != 0) {
                progress.toFloat() / max
            } else {
                null
            }
        }

        val builder = InstreamControlsState.Builder().apply {
            setMuted(muted)
            progressControlEnabled?.let { setProgressControlEnabled(it) }
            progressControlValue?.let { setProgressControlValue(it) }
            setPlaybackState(initialControlsState.getPlaybackState())
        }
        return InstreamControlsState(builder)
    }

}
