package com.yandex.mobile.ads.impl

/**
 * The kinds of ads the SDK loads, by the name its requests and reports give them.
 */
enum class AdType(val typeName: String) {
    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    REWARDED("rewarded"),
    NATIVE("native"),
    INSTREAM("instream");

    fun value(): String = typeName
}
