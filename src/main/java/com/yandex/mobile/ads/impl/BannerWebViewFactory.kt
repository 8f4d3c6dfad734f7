package com.yandex.mobile.ads.impl

import android.content.Context

/**
 * Makes a banner's web view in its requested size; a device whose web view cannot be made (none
 * installed) gives an [AdRenderException].
 */
internal open class BannerWebViewFactory(private val context: Context) {

    open fun create(adResponse: AdResponse<String>, sizeInfo: AdRequestConfig): HtmlWebView =
        runCatching { BannerWebView(context, sizeInfo) }.getOrElse { throw AdRenderException(it) }
}
