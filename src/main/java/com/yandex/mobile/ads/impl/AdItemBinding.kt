package com.yandex.mobile.ads.impl

/** How a list's ads are bound: [itemMapper] gives the value an ad item's view is bound to. */
internal class AdItemBinding(val itemMapper: AdItemMapper)
