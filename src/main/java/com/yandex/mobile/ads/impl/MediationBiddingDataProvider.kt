/*
 * Gathers bidding data from every mediation network into one JSON array. Each network's loader
 * gets a callback that adds a non-null result to a shared list under a lock and counts down a
 * latch sized to the network count. The caller then waits on the IO dispatcher for all callbacks
 * or a 1000 ms timeout, cancels the tracked bidding tasks and copies the list.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

internal class MediationBiddingDataProvider(
    mediatedAdapterReporter: MediatedAdapterReporter,
    private val mediationNetworkBiddingDataLoader: MediationNetworkBiddingDataLoader,
) {

    constructor(
        mediatedAdapterReporter: MediatedAdapterReporter,
    ) : this(
        mediatedAdapterReporter = mediatedAdapterReporter,
        mediationNetworkBiddingDataLoader = MediationNetworkBiddingDataLoader(
            mediatedAdapterReporter = mediatedAdapterReporter,
        ),
    )

    private val lock = Any()

    suspend fun loadBiddingData(
        context: Context,
        adRequestConfiguration: AdRequestConfiguration,
        mediationNetworks: List<MediationNetworkInfo>,
    ): JSONArray? = loadNetworksBiddingData(
        context = context,
        adRequestConfiguration = adRequestConfiguration,
        networks = mediationNetworks,
    )

    private suspend fun loadNetworksBiddingData(
        context: Context,
        adRequestConfiguration: AdRequestConfiguration,
        networks: List<MediationNetworkInfo>,
    ): JSONArray? {
        val networksBiddingData = ArrayList<JSONObject?>(networks.size)
        // With an empty network list the latch starts at zero, so the wait returns at once with an
        // empty array.
        val resultsCollectingLatch = CountDownLatch(networks.size)
        val biddingTaskTracker = BiddingTaskTracker()
        networks.forEach { network ->
            mediationNetworkBiddingDataLoader.loadBiddingData(
                context = context,
                adRequestConfiguration = adRequestConfiguration,
                mediationNetwork = network,
                biddingTaskTracker = biddingTaskTracker,
            ) { networkBiddingData: JSONObject? ->
                addBiddingDataResult(
                    latch = resultsCollectingLatch,
                    container = networksBiddingData,
                    result = networkBiddingData
                )
            }
        }
        // The blocking await runs on IO so the suspending caller's thread is not held.
        return withContext(context = Dispatchers.IO) {
            collectBiddingDataArray(
                biddingTaskTracker = biddingTaskTracker,
                latch = resultsCollectingLatch,
                container = networksBiddingData
            )
        }
    }

    private fun collectBiddingDataArray(
        biddingTaskTracker: BiddingTaskTracker,
        latch: CountDownLatch,
        container: ArrayList<JSONObject?>,
    ): JSONArray? {
        try {
            // On timeout the partial results are still returned; a callback arriving after the
            // copy does not change the returned array.
            if (!latch.await(TIMEOUT, TimeUnit.MILLISECONDS)) {
                AdLogger.warning()
            }
            biddingTaskTracker.cancel()
            // Copying under the same lock as addBiddingDataResult keeps the list from changing
            // mid-copy.
            return synchronized(lock) { JSONArray(container) }
        } catch (ex: InterruptedException) {
            AdLogger.error()
        }
        // Null is returned only when the waiting thread is interrupted.
        return null
    }

    private fun addBiddingDataResult(
        result: JSONObject?,
        container: ArrayList<JSONObject?>,
        latch: CountDownLatch,
    ) {
        // A null result adds nothing but still counts down, so a failed network does not hold up
        // the wait.
        result?.let { networkBiddingData ->
            synchronized(lock) {
                container.add(networkBiddingData)
            }
        }
        latch.countDown()
    }
    companion object {
        private const val TIMEOUT = 1000L
    }
}
