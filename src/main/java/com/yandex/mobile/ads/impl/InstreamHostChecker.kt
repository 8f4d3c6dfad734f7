package com.yandex.mobile.ads.impl

import android.net.Uri

/**
 * Tells the VAST URIs of the SDK's own ad host (the configuration's adHost) from other hosts'.
 */
internal class InstreamHostChecker(adHost: String?) {

    private val host = adHost?.let { Uri.parse(it).host }

    fun isYandexInstreamVideoAdUri(uri: Uri): Boolean = host != null && uri.host == host
}
