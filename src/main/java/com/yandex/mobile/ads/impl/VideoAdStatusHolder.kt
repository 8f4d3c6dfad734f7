/*
 * Tracks the current video ad status and every status set since the last reset, so callers can ask
 * whether a status was ever reached; the history starts with INITIAL.
 */
package com.yandex.mobile.ads.impl

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class VideoAdStatusHolder {

    private val statusHistory = mutableSetOf(VideoAdStatus.INITIAL)

    var status: VideoAdStatus by StatusChangeObserver()

    /**
     * Setting INITIAL after clearing goes through the observer, which records INITIAL in the
     * history again.
     */
    fun resetStatus() {
        statusHistory.clear()
        status = VideoAdStatus.INITIAL
    }

    fun hasPassedStatus(videoAdStatus: VideoAdStatus): Boolean =
        statusHistory.contains(videoAdStatus)

    private inner class StatusChangeObserver : ObservableProperty<VideoAdStatus>(
        initialValue = VideoAdStatus.INITIAL
    ) {

        override fun afterChange(
            property: KProperty<*>,
            oldValue: VideoAdStatus,
            newValue: VideoAdStatus,
        ) {
            statusHistory.add(newValue)
        }
    }
}
