package com.yandex.mobile.ads.impl

/**
 * Holds an [AdLoader]'s configuration data.
 */
internal class ConfigurationHolder(val configurationData: Map<String, String>)
