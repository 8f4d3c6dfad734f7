package com.yandex.mobile.ads.impl

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver

/**
 * Receives what became of an ad's click target and tells the banner's listener of a click; once
 * [listener] is null (the ad is closed), results are dropped.
 */
class AdResultReceiver(
    handler: Handler?,
    @Volatile var listener: BannerShowEventListener?,
) : ResultReceiver(handler) {

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        if (resultCode == AD_CLICKED) {
            listener?.onAdClicked()
        }
    }

    companion object {
        const val AD_CLICKED = 1
    }
}
