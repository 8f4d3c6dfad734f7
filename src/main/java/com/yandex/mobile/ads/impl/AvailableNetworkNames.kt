/*
 * Returns the provider's network names as a new mutable list, leaving out every entry named
 * "undefined".
 */
package com.yandex.mobile.ads.impl

import java.util.ArrayList

class AvailableNetworkNames(
    private val networkProvider: MediationNetworkProvider,
) {

    fun getNames(): ArrayList<String> {
        return networkProvider.networks
            .filterTo(arrayListOf()) { it.name != "undefined" }
            .map { it.name }
            .let(::ArrayList)
    }

}
