package com.yandex.mobile.ads.impl

/** What a VMAP (the schedule of a video's ad breaks) is requested with: the page it is for. */
internal open class VmapRequestConfiguration(val pageId: String)
