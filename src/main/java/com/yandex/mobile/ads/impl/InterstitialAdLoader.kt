/*
 * Loads interstitial ads on the main thread, running one load controller per request and
 * forwarding the current listener to every controller still in flight. loadAd posts the work
 * through the main-thread executor, where the controller is created, tracked and started, and
 * onLoadFinished later detaches and drops it. cancelLoading and setAdLoadListener act on all
 * tracked controllers.
 */
package com.yandex.mobile.ads.impl

import android.content.Context

import java.util.concurrent.CopyOnWriteArrayList

internal class InterstitialAdLoader(
    private val context: Context,
    sdkEnvironmentModule: SdkEnvironmentModule,
    private val mainThreadUsageValidator: MainThreadUsageValidator,
    private val mainThreadExecutor: MainThreadExecutor,
    private val adItemLoadControllerFactory: AdItemLoadControllerFactory,
) : AdLoader(), InterstitialLoader {

    /**
     * Copy-on-write, so loops over it see a snapshot and do not fail when a controller is removed
     * during iteration.
     */
    private val loadControllers = CopyOnWriteArrayList<InterstitialAdLoadController>()
    private var adLoadListener: InterstitialAdLoadCallback? = null

    override fun cancelLoading() {
        mainThreadUsageValidator.validate()
        mainThreadExecutor.cancelPending()
        for (loadController in loadControllers) {
            // The listener is detached before cancelling, so the controller holds no listener
            // while it cancels.
            loadController.setAdLoadListener(null)
            loadController.cancelLoading()
        }
        loadControllers.clear()
    }

    override fun loadAd(adRequestData: AdRequestData) {
        mainThreadUsageValidator.validate()
        if (adLoadListener == null) {
            SdkLogger.warning(
                "InterstitialAdLoader. InterstitialAdLoadListener is null " +
                        "on loading start. " +
                        "Please, use setAdLoadListener before loading Ad."
            )
        }
        mainThreadExecutor.execute { loadAdInternal(adRequestData) }
    }

    private fun loadAdInternal(adRequestData: AdRequestData) {
        val loadController = adItemLoadControllerFactory.create(
            context, this, adRequestData, null
        )
        loadControllers.add(loadController)
        loadController.setAdUnitId(adRequestData.adUnitId)
        // The listener is read when the posted task runs, not when loadAd was called.
        loadController.setAdLoadListener(adLoadListener)
        loadController.loadAd(adRequestData)
    }

    override fun onLoadFinished(loadController: AdLoadController) {
        // Any other controller type throws ClassCastException here.
        val interstitialAdLoadController = loadController as InterstitialAdLoadController

        if (adLoadListener == null) {
            SdkLogger.warning(
                "InterstitialAdLoader. InterstitialAdLoadListener is null " +
                        "on finished ad loading. " +
                        "Please, keep active listener until ad loading finished " +
                        "or use cancelLoading()."
            )
        }

        interstitialAdLoadController.setAdLoadListener(null)
        loadControllers.remove(interstitialAdLoadController)
    }

    override fun setAdLoadListener(listener: InterstitialAdLoadListenerWrapper?) {
        mainThreadUsageValidator.validate()
        adLoadListener = listener

        // Pushing the new listener to running controllers lets a listener that is set or cleared
        // mid-load take effect.
        for (loadController in loadControllers) {
            loadController.setAdLoadListener(listener)
        }
    }
}
