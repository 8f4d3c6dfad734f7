// Stand-in for com.monetization.ads.nativeads.ExtendedNativeAdView of the ad SDK's public API: the
// view group a native ad's design layout is inflated into and bound to.
package com.monetization.ads.nativeads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class ExtendedNativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
