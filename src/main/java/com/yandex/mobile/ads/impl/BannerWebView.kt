package com.yandex.mobile.ads.impl

import android.content.Context

/**
 * A banner's web view, made for the size the banner was requested in.
 */
internal class BannerWebView(context: Context, private val sizeInfo: AdRequestConfig) : HtmlWebView(context) {

    fun getSizeInfo(): AdRequestConfig? = sizeInfo
}
