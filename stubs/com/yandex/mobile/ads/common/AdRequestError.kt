// Stand-in for the ad SDK's public com.yandex.mobile.ads.common.AdRequestError: why an ad failed to
// load, as the app's load listener hears it: a code, a description and the ad unit (null if unknown).
package com.yandex.mobile.ads.common

class AdRequestError(
    val code: Int,
    val description: String,
    val adUnitId: String?,
)
