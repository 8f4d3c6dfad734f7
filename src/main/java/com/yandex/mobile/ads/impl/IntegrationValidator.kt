/*
 * Checks the SDK integration and the ad configuration before an ad request, turning each problem
 * found into an AdFetchRequestError. The two external validators report failure by throwing
 * IntegrationException, which is caught and converted. Missing configuration fields add their own
 * errors.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import androidx.annotation.VisibleForTesting

internal class IntegrationValidator @VisibleForTesting @JvmOverloads constructor(
    private val context: Context,
    private val adConfiguration: AdConfiguration,
    private val appMetricaIntegrationValidator: AppMetricaIntegrationValidator = AppMetricaIntegrationValidator(),
    private val mobileAdsIntegrationValidator: MobileAdsIntegrationValidator = MobileAdsIntegrationValidator.getInstance(),
) {

    fun validateIntegration(): AdFetchRequestError? {
        // Errors keep this order: AppMetrica, Mobile Ads, ad type, request data, then size info.
        val adFetchRequestErrorList = collectIntegrationErrors() + listOfNotNull(
            if (adConfiguration.sizeInfo == null) {
                IntegrationErrors.missingSizeInfo()
            } else null,
        )

        // The descriptions of all errors are reported, even when the list is empty, while only the
        // first error is returned.
        ValidationErrorsReporter.report(
            adUnitId = adConfiguration.adUnitInfo.adUnitId,
            validationErrors = adFetchRequestErrorList.map { it.description },
        )

        return adFetchRequestErrorList.firstOrNull()
    }

    /**
     * Skips the size-info check and the reporting, and returns the first error or null.
     */
    fun getFirstError(): AdFetchRequestError? {
        val adFetchRequestErrorList = collectIntegrationErrors()
        return adFetchRequestErrorList.firstOrNull()
    }

    private fun collectIntegrationErrors(): List<AdFetchRequestError> {
        return listOf(
            try {
                appMetricaIntegrationValidator.validate()
                null
            } catch (exception: IntegrationException) {
                IntegrationErrors.integrationError(exception.message, exception.reason)
            },
            try {
                mobileAdsIntegrationValidator.validate(context)
                null
            } catch (exception: IntegrationException) {
                IntegrationErrors.integrationError(exception.message, exception.reason)
            },
            if (adConfiguration.adType == null) IntegrationErrors.missingAdType() else null,
            if (adConfiguration.requestData == null) IntegrationErrors.missingRequestData() else null,
        ).filterNotNull()
    }
}
