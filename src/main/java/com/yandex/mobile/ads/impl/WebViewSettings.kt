package com.yandex.mobile.ads.impl

/**
 * How an ad's HTML is loaded into its web view: the base URL its relative links resolve against.
 */
internal class WebViewSettings(val baseUrl: String?)
