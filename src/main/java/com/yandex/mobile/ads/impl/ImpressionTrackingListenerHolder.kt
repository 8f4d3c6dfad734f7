/*
 * Forwards impression notifications to the listener last passed to setTrackingListener, stored
 * through the weakReferenceNullable delegate; with no listener, notifyImpression does nothing.
 */
package com.yandex.mobile.ads.impl

class ImpressionTrackingListenerHolder : ImpressionListener {

    private var forceImpressionTrackingListenerReference: ImpressionListener? by weakReferenceNullable()

    override fun notifyImpression() {
        forceImpressionTrackingListenerReference?.notifyImpression()
    }

    fun setTrackingListener(trackingListener: ImpressionListener) {
        forceImpressionTrackingListenerReference = trackingListener
    }
}
