package com.yandex.mobile.ads.impl

/**
 * The colour theme an app prefers its ads in.
 */
enum class AdTheme {
    LIGHT,
    DARK,
}
