package com.yandex.mobile.ads.impl

/**
 * Logs the integration errors found for an ad unit; an empty list too, as a check that passed.
 */
internal object ValidationErrorsReporter {

    @JvmStatic
    fun report(adUnitId: String, validationErrors: List<String>) = AdLogger.info("$adUnitId: $validationErrors")
}
