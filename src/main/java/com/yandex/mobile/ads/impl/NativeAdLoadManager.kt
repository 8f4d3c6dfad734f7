/*
 * Starts native ad loads and keeps each load that is still running, so that a listener set later
 * reaches it as well. loadAd calls mainThreadUsageValidator.validate() and posts the work to the
 * main thread executor. There a new loading item is created with this manager as its finish
 * callback, stored, given the current listener and started. When an item reports that it has
 * finished, it is removed from the list.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList

internal class NativeAdLoadManager(
    private val context: Context,
    private val sdkEnvironmentModule: SdkEnvironmentModule,
    private val mainThreadUsageValidator: ApplicationContextHolder,
    private val mainThreadExecutor: MainThreadExecutor
): NativeAdLoadingListener {

    /**
     * A copy-on-write list lets setLoadListener loop over a snapshot while onLoadingItemFinished
     * removes items.
     */
    private val loadingItems = CopyOnWriteArrayList<NativeAdLoadingItem>()
    private var loadListener: NativeAdLoadListener? = null

    constructor(
        context: Context,
        sdkEnvironmentModule: SdkEnvironmentModule
    ) : this(
        context,
        sdkEnvironmentModule,
        ApplicationContextHolder(context),
        MainThreadExecutor()
    ) {
    }

    init {
        mainThreadUsageValidator.validate()
    }

    fun loadAd(requestConfig: AdRequestConfiguration) {
        mainThreadUsageValidator.validate()

        // The item joins loadingItems only when this runnable runs. startLoading reads
        // loadListener at that moment, so a listener set in the meantime still reaches the item.
        mainThreadExecutor.execute(Runnable { startLoading(requestConfig) })
    }


    override fun onLoadingItemFinished(nativeAdLoadingItem: NativeAdLoadingItem) {
        mainThreadUsageValidator.validate()

        loadingItems.remove(nativeAdLoadingItem)
    }

    fun setLoadListener(nativeAdLoadListener: NativeAdLoadListener?) {
        mainThreadUsageValidator.validate()

        this.loadListener = nativeAdLoadListener
        for (item in loadingItems) {
            item.setLoadListener(nativeAdLoadListener)
        }
    }

    private fun startLoading(adRequestConfiguration: AdRequestConfiguration) {
        val sdkEnvironment = SdkEnvironment.getInstance()
        val nativeAdLoadingItem = NativeAdLoadingItem(
            context,
            sdkEnvironmentModule,
            this,
            sdkEnvironment
        )

        loadingItems.add(nativeAdLoadingItem)
        // The listener is attached before loadAd, so results the item reports during loading reach
        // it.
        nativeAdLoadingItem.setLoadListener(loadListener)
        nativeAdLoadingItem.loadAd(adRequestConfiguration)
    }

}
