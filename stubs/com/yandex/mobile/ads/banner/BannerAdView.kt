// Stand-in for the ad SDK's public com.yandex.mobile.ads.banner.BannerAdView (an ad service, not
// rebuilt): the banner view an app puts in its layout. It loads no ad: every loadAd tells the
// listener, on the main thread, that no ad was found, and the view stays empty.
package com.yandex.mobile.ads.banner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError

class BannerAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var adUnitId: String? = null
    private var adSize: BannerAdSize? = null
    private var listener: BannerAdEventListener? = null

    fun setAdUnitId(adUnitId: String?) {
        this.adUnitId = adUnitId
    }

    fun setAdSize(adSize: BannerAdSize) {
        this.adSize = adSize
    }

    fun setBannerAdEventListener(listener: BannerAdEventListener?) {
        this.listener = listener
    }

    fun loadAd(request: AdRequest) {
        val unit = adUnitId
        Handler(Looper.getMainLooper()).post {
            listener?.onAdFailedToLoad(AdRequestError(AdRequestError.NO_FILL, "No ad: the ad service is not part of this build", unit))
        }
    }

    fun destroy() {
        listener = null
        removeAllViews()
    }
}
