package com.yandex.mobile.ads.impl

import android.content.Context

/** Readies a click-through URL for opening: surrounding blanks dropped, "[TIMESTAMP]" made the current time. */
internal class UrlModifier(context: Context) {

    fun modify(url: String): String = url.trim().replace("[TIMESTAMP]", System.currentTimeMillis().toString())
}
