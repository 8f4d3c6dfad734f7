package com.yandex.mobile.ads.impl

/**
 * An asset's link: the URL a click opens and the actions it offers.
 */
internal data class Link(val url: String, val actions: List<Action>)
