/*
 * Snapshots what the ad's controls show. A Builder collects the values through chainable setters,
 * and the state's constructor reads them once when the builder is passed in. Later changes to that
 * builder do not affect a state already made from it.
 */
package com.yandex.mobile.ads.impl

/** What the ad's controls show: muted, the progress control's state and value, the playback state. */
internal class InstreamControlsState(builder: Builder) {

    enum class PlaybackState { PLAYING, PAUSED, STOPPED }

    val isMuted = builder.muted
    val isProgressControlEnabled = builder.progressControlEnabled
    val progressControlValue = builder.progressControlValue
    private val playbackState = builder.playbackState

    fun getPlaybackState(): PlaybackState = playbackState

    class Builder {
        /**
         * An untouched builder gives an unmuted state, an enabled progress control at 0f, and
         * STOPPED playback.
         */
        internal var muted = false
        internal var progressControlEnabled = true
        internal var progressControlValue = 0f
        internal var playbackState = PlaybackState.STOPPED

        fun setMuted(muted: Boolean) = apply { this.muted = muted }

        fun setProgressControlEnabled(enabled: Boolean) = apply { progressControlEnabled = enabled }

        fun setProgressControlValue(value: Float) = apply { progressControlValue = value }

        fun setPlaybackState(state: PlaybackState) = apply { playbackState = state }
    }
}
