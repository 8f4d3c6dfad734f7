package com.yandex.mobile.ads.impl

/**
 * The bidding loads of one collection. Once cancelled (the collection is over) their answers no
 * longer count.
 */
internal class BiddingTaskTracker {

    @Volatile
    var isCancelled = false
        private set

    fun cancel() {
        isCancelled = true
    }
}
