// Stand-in for the ad SDK's public com.yandex.mobile.ads.common.ImpressionData: the data of a shown
// ad's impression, the raw JSON text the ad server sent. The SDK implements it; the app reads it.
package com.yandex.mobile.ads.common

interface ImpressionData {

    fun getRawData(): String
}
