package com.yandex.mobile.ads.impl

/**
 * How the SDK's caller configures an [AdLoader]: its configuration data.
 */
internal interface AdLoaderConfiguration {

    fun configurationData(): Map<String, String>
}
