// Stand-in for the ad SDK's mediated native ad image (com.monetization.ads.mediation.nativeads): an image
// another ad network hands over: its URL, its size (0 where unknown) and its drawable if loaded.
package com.monetization.ads.mediation.nativeads

import android.graphics.drawable.Drawable

class MediatedNativeAdImage(val url: String, val width: Int = 0, val height: Int = 0, val drawable: Drawable? = null)
