package com.yandex.mobile.ads.impl

/** One row of a debug panel feed: a text, or an item that opens its own feed. */
internal sealed interface ViewUnit {

    data class Text(val text: String) : ViewUnit

    data class Item(val text: String, val feed: List<ViewUnit>) : ViewUnit
}
