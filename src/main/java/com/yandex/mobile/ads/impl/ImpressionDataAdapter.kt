/*
 * Exposes an internal impression data source through the public impression data interface by
 * returning its raw data string.
 */
package com.yandex.mobile.ads.impl

import com.yandex.mobile.ads.common.ImpressionData

internal class ImpressionDataAdapter(
    private val impressionData: ImpressionDataSource
) : ImpressionData {

    override fun getRawData(): String {
        return impressionData.rawData
    }

    /**
     * Equality and hashing both follow the wrapped source, so two adapters over equal sources
     * compare equal and hash the same.
     */
    override fun equals(other: Any?): Boolean {
        return other is ImpressionDataAdapter &&
                other.impressionData == impressionData
    }

    override fun hashCode(): Int {
        return impressionData.hashCode()
    }
}
