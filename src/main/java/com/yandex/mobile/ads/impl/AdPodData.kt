package com.yandex.mobile.ads.impl

/** A native ad that is a pod of ads shown as a slider, with the video data of its ads. */
interface AdPodData {
    fun videoData(): List<String>
}
