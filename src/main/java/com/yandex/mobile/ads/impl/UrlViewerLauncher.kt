package com.yandex.mobile.ads.impl

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens a URL in a viewer activity (nothing for a null URL). */
class UrlViewerLauncher {
    fun launch(context: Context, url: String?) {
        url ?: return
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
