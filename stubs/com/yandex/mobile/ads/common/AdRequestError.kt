// Stand-in for the ad SDK's public com.yandex.mobile.ads.common.AdRequestError: why an ad did not
// load, as the SDK reports it to the app's listeners.
package com.yandex.mobile.ads.common

class AdRequestError(val code: Int, val description: String, val adUnitId: String?) {

    companion object {
        const val NO_FILL = 4
    }
}
