/*
 * Builds an ad presenter for one instream ad break and its preloaded video. Each createPresenter
 * call prepares the break, then builds an instream ad configuration. It wires the creative loader
 * and URL viewer launcher into a new presenter.
 */
package com.yandex.mobile.ads.impl

import android.content.Context

internal class InstreamAdPresenterCreator(
    context: Context,
    private val sdkEnvironmentModule: SdkEnvironmentModule,
    private val coreInstreamAdBreak: CoreInstreamAdBreak,
    private val videoAdInfo: PreloadedAdHolder<MediaFile>,
) {

    /**
     * Only the application context is kept; the context passed in is not stored.
     */
    private val appContext: Context = context.applicationContext

    fun createPresenter(): AdPresenter {
        // Runs on every call, so calling twice prepares the break twice.
        coreInstreamAdBreak.prepare()

        val creative = videoAdInfo.creative
        val instreamAdConfiguration = AdConfiguration(AdType.INSTREAM, sdkEnvironmentModule)

        val instreamCreativeLoader = InstreamCreativeLoader(
            appContext = appContext,
            sdkEnvironmentModule = sdkEnvironmentModule,
            creative = creative,
            adConfiguration = instreamAdConfiguration
        )
        val urlViewerLauncher = UrlViewerLauncher(UrlViewer())

        return AdPresenterImpl(
            context = appContext,
            instreamCreativeLoader = instreamCreativeLoader,
            urlViewerLauncher = urlViewerLauncher,
        )
    }
}
