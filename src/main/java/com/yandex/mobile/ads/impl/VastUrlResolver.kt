package com.yandex.mobile.ads.impl

import android.net.Uri

/**
 * Resolves the URL a VAST request goes to.
 */
internal object VastUrlResolver {

    fun resolve(uri: Uri, urlTransformer: UrlTransformer): Uri = urlTransformer.transform(uri)
}
