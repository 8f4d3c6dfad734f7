/*
 * Builds a mediated network's bidding adapter from its class name and asks it for bidding data,
 * passing the network's data plus the ad unit id. It turns the adapter's asynchronous answer into
 * a JSON object for the listener. Each outcome is reported through the adapter event reporter,
 * unless the tracker is already cancelled.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import com.monetization.ads.mediation.base.MediatedBiddingAdapter
import org.json.JSONObject

/**
 * Asks one mediation network's adapter for its bidding data and reports how it went. The answer is
 * `{"adapter", "network_data", "bidding_data"}`, or null when the adapter is missing or fails or
 * the collection is already over.
 */
internal class MediationNetworkBiddingDataLoader(mediatedAdapterReporter: MediatedAdapterReporter) {

    private val adapterEventReporter = MediatedAdapterEventReporter(mediatedAdapterReporter)

    fun loadBiddingData(
        context: Context,
        adRequestConfiguration: AdRequestConfiguration,
        mediationNetwork: MediationNetworkInfo,
        biddingTaskTracker: BiddingTaskTracker,
        listener: (JSONObject?) -> Unit,
    ) {
        val adapter = try {
            // The adapter class needs a public no-argument constructor. Any reflective failure is
            // reported as adapter_not_found, with no adapter data and no duration.
            Class.forName(mediationNetwork.adapter).getConstructor().newInstance() as MediatedBiddingAdapter
        } catch (e: ReflectiveOperationException) {
            adapterEventReporter.reportFailure(context, mediationNetwork, null, "adapter_not_found", null)
            return listener(null)
        }
        val adapterData = MediatedAdapterData(adapter.adapterInfo)
        // This is the start time for the duration in a failure report; a success report carries
        // none.
        val startTime = System.currentTimeMillis()
        // The ad unit id goes only to the adapter. The answer's network_data holds the network's
        // data without it.
        val networkData = mediationNetwork.networkData + ("ad_unit_id" to adRequestConfiguration.adUnitId)
        adapter.loadBiddingData(context, networkData, object : MediatedBiddingAdapter.Listener {
            override fun onBiddingDataLoaded(biddingData: String) {
                // After the tracker is cancelled, a late answer is dropped with no report and no
                // listener call.
                if (biddingTaskTracker.isCancelled) return
                adapterEventReporter.reportSuccess(context, mediationNetwork, adapterData)
                listener(JSONObject().put("adapter", mediationNetwork.adapter)
                    .put("network_data", JSONObject(mediationNetwork.networkData)).put("bidding_data", biddingData))
            }

            override fun onBiddingDataFailedToLoad(failureReason: String) {
                if (biddingTaskTracker.isCancelled) return
                adapterEventReporter.reportFailure(context, mediationNetwork, adapterData, failureReason,
                    System.currentTimeMillis() - startTime)
                listener(null)
            }
        })
    }
}
