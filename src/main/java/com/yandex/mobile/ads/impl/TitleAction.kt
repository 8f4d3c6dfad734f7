package com.yandex.mobile.ads.impl

/**
 * An action of the kind [actionType] that offers a list of items, each a title and the URL it opens.
 */
internal data class TitleAction(val actionType: String, val items: List<Item>) : Action {

    data class Item(val title: String, val url: String)
}
