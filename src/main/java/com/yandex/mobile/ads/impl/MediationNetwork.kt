package com.yandex.mobile.ads.impl

/**
 * A mediated ad network of an ad unit: its name ("undefined" when the server gives none), the class
 * of its adapter and the data the adapter is given (the network's own ids).
 */
data class MediationNetwork(
    val name: String,
    val adapter: String,
    val networkData: Map<String, String>,
)
