package com.yandex.mobile.ads.impl

import android.content.Context

/** Opens a URL in the viewer (nothing for a null URL). */
class UrlViewerLauncher(private val urlViewer: UrlViewer = UrlViewer()) {
    fun launch(context: Context, url: String?) {
        url ?: return
        urlViewer.view(context, url)
    }
}
