package com.yandex.mobile.ads.impl

/**
 * Why AppMetrica's startup gave no identifiers.
 */
internal class StartupError(
    val description: String,
)
