package com.yandex.mobile.ads.impl

/**
 * What an [AdLoader] and its request factory share: the loader's configuration and its holder.
 */
internal class AdLoaderHelper(
    private val adLoaderConfiguration: AdLoaderConfiguration,
    private val configurationHolder: ConfigurationHolder,
)
