// Stand-in for the ad SDK's public com.yandex.mobile.ads.common.InitializationListener: the callback
// an app hands to the SDK's initialisation. The app implements it.
package com.yandex.mobile.ads.common

interface InitializationListener {

    fun onInitializationCompleted()
}
