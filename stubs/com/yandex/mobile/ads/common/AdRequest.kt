// Stand-in for the ad SDK's public com.yandex.mobile.ads.common.AdRequest (an ad service, not
// rebuilt): the request an app hands to a banner's loadAd. It carries nothing here.
package com.yandex.mobile.ads.common

class AdRequest private constructor() {

    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}
