package com.yandex.mobile.ads.impl

import android.net.Uri

/**
 * Sets the SDK's parameters on a VAST request URL.
 */
internal class VastUrlConfigurator {

    /** [uri] with each of [parameters] it does not carry yet added to its query. */
    fun configure(uri: Uri, parameters: Map<String, String>): Uri = uri.buildUpon().apply {
        parameters.filterKeys { uri.getQueryParameter(it) == null }
            .forEach { (name, value) -> appendQueryParameter(name, value) }
    }.build()
}
