package com.yandex.mobile.ads.impl

import android.util.Base64

/**
 * Decodes Base64 text to UTF-8 text; text that is not Base64 decodes to "".
 */
class Base64Decoder {

    fun decode(value: String): String = try {
        String(Base64.decode(value, Base64.DEFAULT), Charsets.UTF_8)
    } catch (e: IllegalArgumentException) {
        ""
    }
}
