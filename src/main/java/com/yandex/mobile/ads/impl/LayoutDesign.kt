/*
 * Describes a native ad layout: its resource id, the ViewGroup class it is inflated into, the
 * binder that fills its components, and a design constraint. The primary constructor is private,
 * and ConsistentCopyVisibility makes copy just as private.
 */
package com.yandex.mobile.ads.impl

import android.view.ViewGroup
import androidx.annotation.LayoutRes

import com.monetization.ads.nativeads.ExtendedNativeAdView

@ConsistentCopyVisibility
data class LayoutDesign<V : ViewGroup> private constructor(
    @LayoutRes val layoutId: Int,
    val layoutViewClass: Class<V>,
    val designComponentBinder: DesignComponentBinder<V>,
    val designConstraint: DesignConstraint,
) {

    // The layout view is always an ExtendedNativeAdView.
    @Suppress("UNCHECKED_CAST")
    constructor(
        @LayoutRes layoutId: Int,
        designComponentBinder: DesignComponentBinderImpl,
        designConstraint: DesignConstraint,
    ) : this(
        layoutId = layoutId,
        layoutViewClass = ExtendedNativeAdView::class.java as Class<V>,
        designComponentBinder = designComponentBinder as DesignComponentBinder<V>,
        designConstraint = designConstraint,
    )
}
