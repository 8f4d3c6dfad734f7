/*
 * Opens the social ad info URL in a URL viewer when the view is clicked.
 */
package com.yandex.mobile.ads.impl

import android.view.View

class SocialAdInfoClickListener(
    private val socialAdInfo: SocialAdInfo,
    private val urlViewerLauncher: UrlViewerLauncher,
) : View.OnClickListener {

    override fun onClick(view: View) {
        urlViewerLauncher.launch(view.context, socialAdInfo.getUrl())
    }
}
