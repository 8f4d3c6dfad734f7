package com.yandex.mobile.ads.impl

import android.content.Context

/** Opens a deeplink action's URL in the app that handles it. */
class DeeplinkRenderer {
    fun render(context: Context, action: DeeplinkAction) {
        UrlViewerLauncher().launch(context, action.url)
    }
}
