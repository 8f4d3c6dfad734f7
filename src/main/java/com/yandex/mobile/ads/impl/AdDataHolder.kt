package com.yandex.mobile.ads.impl

import com.yandex.div2.DivData

/** A loaded ad pod with its ad info. */
interface AdDataHolder {
    fun adResponse(): AdPod

    fun adInfo(): String?

    /** The pod's response: the designs of its ads (null when it has none). */
    interface AdPod {
        fun assets(): List<DivData>?
    }
}
