package com.yandex.mobile.ads.impl

import java.io.IOException

/**
 * One step of a call: takes the chain's request on and answers with the response.
 */
interface NetworkInterceptor {

    @Throws(IOException::class)
    fun intercept(chain: InterceptorChain): HttpResponse
}
