/*
 * Holds the list of adapter info entries for the debug panel; equality, hash code and string form
 * all come from that single list.
 */
package com.yandex.mobile.ads.impl

internal class DebugPanelAdaptersData(
    adapters: ArrayList<DebugPanelAdapterInfo>
) {

    val adapters: List<DebugPanelAdapterInfo> = adapters

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DebugPanelAdaptersData) return false

        if (adapters != other.adapters) return false

        return true
    }

    override fun hashCode(): Int {
        return adapters.hashCode()
    }

    override fun toString(): String {
        return "DebugPanelAdaptersData(adapters=$adapters)"
    }

}
