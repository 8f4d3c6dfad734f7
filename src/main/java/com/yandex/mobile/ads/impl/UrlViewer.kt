package com.yandex.mobile.ads.impl

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Shows a URL in the device's viewer (a browser) as a new task. */
class UrlViewer {

    fun view(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
