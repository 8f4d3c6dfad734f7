package com.yandex.mobile.ads.impl

/**
 * Holds parameters that an ad's reports carry besides its own.
 */
interface ReportParameterManager {

    fun reportParameters(): Map<String, Any?>
}
