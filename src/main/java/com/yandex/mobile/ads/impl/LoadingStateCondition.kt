/*
 * Satisfied only when the response's loading type equals LoadingOnShow or LoadingOnBack; computed
 * once at construction, so later changes are not seen.
 */
package com.yandex.mobile.ads.impl

class LoadingStateCondition(
    adResponse: AdResponse<*>
) : ImageForPresentProvider.Condition {

    private val loadingOnShowOrBack: Boolean =
        adResponse.loadingType == LoadingType.LoadingOnShow.value
                || adResponse.loadingType == LoadingType.LoadingOnBack.value

    override fun isSatisfied(): Boolean {
        return loadingOnShowOrBack
    }
}
