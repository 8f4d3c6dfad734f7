package com.yandex.mobile.ads.impl

import android.content.Context

/** Opens an instream creative's URLs in the viewer. */
internal class AdPresenterImpl(
    private val context: Context,
    private val instreamCreativeLoader: InstreamCreativeLoader,
    private val urlViewerLauncher: UrlViewerLauncher,
) : AdPresenter {

    override fun openUrl(url: String) = urlViewerLauncher.launch(context, url)
}
