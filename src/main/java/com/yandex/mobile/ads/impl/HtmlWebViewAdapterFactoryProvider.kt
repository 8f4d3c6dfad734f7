package com.yandex.mobile.ads.impl

/**
 * Handed to the banner's creator for the web view adapter factories; none of its members is called yet.
 */
internal class HtmlWebViewAdapterFactoryProvider
