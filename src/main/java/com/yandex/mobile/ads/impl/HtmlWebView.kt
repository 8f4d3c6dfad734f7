package com.yandex.mobile.ads.impl

import android.content.Context
import android.webkit.WebView

/**
 * The web view an HTML ad runs in; WebView's own destroy frees it when it is removed.
 */
open class HtmlWebView(context: Context) : WebView(context), RemovableAdView
