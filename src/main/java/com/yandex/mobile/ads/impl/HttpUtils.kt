package com.yandex.mobile.ads.impl

import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody

internal object HttpUtils {

    /** The body of a response that has none. */
    @JvmField
    val EMPTY_RESPONSE: ResponseBody = ByteArray(0).toResponseBody()
}
