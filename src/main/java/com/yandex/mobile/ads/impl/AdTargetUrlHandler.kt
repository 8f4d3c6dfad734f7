/*
 * Handles a clicked target URL by forwarding it to AdActivityShowManager, together with the ad
 * response, configuration, result receiver and downloader flag, so the ad activity is shown. The
 * context is held weakly, so the handler does not keep it alive between construction and a click.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import java.lang.ref.WeakReference

class AdTargetUrlHandler(
    context: Context,
    private val adActivityShowManager: AdActivityShowManager,
    private val adResponse: AdResponse<String>,
    private val resultReceiver: AdResultReceiver,
    sdkEnvironmentModule: SdkEnvironmentModule,
    private val environmentController: EnvironmentController,
    private val adConfiguration: AdConfiguration
) : UrlHandler {
    /**
     * Once the context has been collected, get() returns null, and that null is what
     * showAdActivity receives.
     */
    private val contextRef: WeakReference<Context> = WeakReference(context)

    constructor(
        context: Context,
        adResponse: AdResponse<String>,
        resultReceiver: AdResultReceiver,
        sdkEnvironmentModule: SdkEnvironmentModule,
        adConfiguration: AdConfiguration
    ) : this(
        context = context,
        adActivityShowManager = AdActivityShowManager(sdkEnvironmentModule),
        adResponse = adResponse,
        resultReceiver = resultReceiver,
        sdkEnvironmentModule = sdkEnvironmentModule,
        environmentController = EnvironmentController.getInstance(context),
        adConfiguration = adConfiguration
    )

    override fun handleTargetUrl(reporter: EventReporter, targetUrl: String) {
        environmentController.environmentParameters()
        // Read from the response on each call rather than cached at construction.
        val isDownloader = adResponse.isDownloaderEnabled()

        adActivityShowManager.showAdActivity(
            contextRef.get(),
            adConfiguration,
            adResponse,
            reporter,
            targetUrl,
            resultReceiver,
            isDownloader
        )
    }
}
