package com.yandex.mobile.ads.impl

/**
 * Gives an [AdLoader]'s requests their configuration parameters; the SDK's caller hands it in.
 */
internal interface RequestConfigurationParametersProvider {

    fun getRequestParameters(): Map<String, String>
}
