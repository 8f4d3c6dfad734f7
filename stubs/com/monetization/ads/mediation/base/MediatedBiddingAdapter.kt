// Stand-in for the mediation API a network's adapter implements to take part in bidding (the ad
// SDK maker's code, not fetched): it describes itself and loads its network's bidding data for the
// network data it is given, answering its listener once.
package com.monetization.ads.mediation.base

import android.content.Context

interface MediatedBiddingAdapter {

    val adapterInfo: MediatedAdapterInfo

    fun loadBiddingData(context: Context, networkData: Map<String, String>, listener: Listener)

    interface Listener {

        fun onBiddingDataLoaded(biddingData: String)

        fun onBiddingDataFailedToLoad(failureReason: String)
    }
}
