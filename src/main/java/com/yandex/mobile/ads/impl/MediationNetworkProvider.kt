package com.yandex.mobile.ads.impl

/** Gives the mediation networks known for the ad units. */
interface MediationNetworkProvider {

    val networks: List<MediationNetwork>
}
