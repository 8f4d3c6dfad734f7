// Stand-in for the ad SDK's public com.yandex.mobile.ads.banner.BannerAdSize: the size of a banner
// in dp, sticky (full width, height from the width) or inline (both given).
package com.yandex.mobile.ads.banner

import android.content.Context

class BannerAdSize private constructor(val width: Int, val height: Int) {

    fun getHeightInPixels(context: Context): Int =
        Math.round(height * context.resources.displayMetrics.density)

    companion object {
        @JvmStatic
        fun stickySize(context: Context, width: Int): BannerAdSize = BannerAdSize(width, if (width >= 728) 90 else 50)

        @JvmStatic
        fun inlineSize(context: Context, width: Int, maxHeight: Int): BannerAdSize = BannerAdSize(width, maxHeight)
    }
}
