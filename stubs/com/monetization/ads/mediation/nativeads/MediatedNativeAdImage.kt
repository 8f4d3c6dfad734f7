// Stand-in for the mediation API's image of a mediated native ad (the ad SDK maker's code, not
// fetched): its URL and the size the network gives, 0 or less when it gives none.
package com.monetization.ads.mediation.nativeads

class MediatedNativeAdImage(
    val url: String,
    val width: Int,
    val height: Int,
)
