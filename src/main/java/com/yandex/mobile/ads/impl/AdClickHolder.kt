package com.yandex.mobile.ads.impl

/** Holds the URL of the last click on an ad's design. */
internal class AdClickHolder {
    var clickUrl: String? = null
}
