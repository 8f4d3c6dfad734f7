/*
 * Loads several ad breaks in parallel and reports them to the listener in one callback. A shared
 * atomic counter starts at the number of requested breaks, and the collector decrements it on
 * every success or error. When it reaches zero, the listener gets the breaks that loaded. Failed
 * breaks are dropped, not reported.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import java.util.concurrent.atomic.AtomicInteger

internal class InstreamAdBreaksLoader(
    sdkEnvironmentModule: SdkEnvironmentModule,
    videoAdLoader: VideoAdLoader,
) {
    interface AdBreaksLoadListener {
        fun onAdBreaksLoaded(adBreaks: ArrayList<CoreInstreamAdBreak>)
    }

    private val adBreaksLoader = AdBreaksLoader(sdkEnvironmentModule, videoAdLoader)

    fun loadAdBreaks(context: Context, adBreaks: ArrayList<AdBreak>, instreamAdBreaksLoadListener: AdBreaksLoadListener) {
        val adBreaksCount = adBreaks.size
        val counter = AtomicInteger(adBreaksCount)
        val collector = AdBreaksCollector(instreamAdBreaksLoadListener, counter)
        // An empty request gets an empty result right away, because with no loads the counter
        // would never reach zero.
        if (adBreaks.isEmpty()) instreamAdBreaksLoadListener.onAdBreaksLoaded(ArrayList())

        for (adBreak in adBreaks) {
            adBreaksLoader.loadAdBreak(context, adBreak, collector)
        }
    }

    /**
     * For example, with three breaks where one fails, the counter goes 3, 2, 1, 0, and the
     * listener gets a list of two. Breaks are listed in the order their responses arrive, not the
     * order they were requested.
     */
    private class AdBreaksCollector(
        private val listener: AdBreaksLoadListener,
        private val counter: AtomicInteger
    ) : AdResponseListener<CoreInstreamAdBreak> {
        private val adBreaks = ArrayList<CoreInstreamAdBreak>()

        /**
         * An error still counts toward completion, so one failure cannot block the final callback.
         */
        override fun onError(error: ErrorInfo) {
            if (counter.decrementAndGet() == 0) {
                listener.onAdBreaksLoaded(adBreaks)
            }
        }

        override fun onSuccess(coreInstreamAdBreak: CoreInstreamAdBreak) {
            adBreaks.add(coreInstreamAdBreak)
            if (counter.decrementAndGet() == 0) {
                listener.onAdBreaksLoaded(adBreaks)
            }
        }
    }
}
