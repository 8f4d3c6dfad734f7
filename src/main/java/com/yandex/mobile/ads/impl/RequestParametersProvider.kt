package com.yandex.mobile.ads.impl

/** The parameters a request of an ad type carries. */
interface RequestParametersProvider {
    fun getRequestParameters(): Map<String, Any>
}
