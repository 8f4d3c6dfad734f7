package com.yandex.mobile.ads.impl

/**
 * Prefetch settings of a mediation ad unit.
 *
 * @property loadTimeoutMillis The load timeout in milliseconds.
 * @param adUnitId The ad unit ID.
 * @property networks The [MediationNetwork]s of the ad unit.
 */
class MediationPrefetchAdUnitSettings(
    val loadTimeoutMillis: Long,
    private val adUnitId: String,
    val networks: List<MediationNetwork>,
) {

    /**
     * The private adUnitId still counts for equality and hashing. Networks are compared as lists,
     * so the same networks in another order are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MediationPrefetchAdUnitSettings) return false

        if (adUnitId != other.adUnitId) return false
        if (networks != other.networks) return false
        if (loadTimeoutMillis != other.loadTimeoutMillis) return false

        return true
    }

    override fun hashCode(): Int {
        var result = adUnitId.hashCode()
        result = 31 * result + networks.hashCode()
        result = 31 * result + loadTimeoutMillis.hashCode()
        return result
    }

    override fun toString(): String {
        return "MediationPrefetchAdUnitSettings(" +
                "adUnitId=$adUnitId, " +
                "networks=$networks, " +
                "loadTimeoutMillis=$loadTimeoutMillis)"
    }
}
