package com.yandex.mobile.ads.impl

/** The app's VMAP request configuration for one video player. */
internal class VmapConfig(pageId: String) : VmapRequestConfiguration(pageId)
