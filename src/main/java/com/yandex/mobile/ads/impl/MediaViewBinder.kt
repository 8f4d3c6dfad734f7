/*
 * Base for binding a media asset's value to a customizable media view. Subclasses supply the steps
 * that depend on the media type, while the open bind and unbind only switch the passed view's
 * visibility around them.
 */
package com.yandex.mobile.ads.impl

import android.view.View
import com.monetization.ads.nativeads.CustomizableMediaView

/** Binds a native ad's media value to its media view; each media type overrides its parts. */
internal abstract class MediaViewBinder(
    protected val mediaView: CustomizableMediaView,
    protected val mediaViewRenderController: MediaViewRenderController,
) {
    abstract fun getType(): MediaViewType

    abstract fun releaseView(mediaView: View?)

    abstract fun configureAsset(asset: Asset<*>, viewConfigurator: ViewConfigurator, value: Any?)

    abstract fun release()

    abstract fun isAvailable(mediaView: View?, mediaValue: Any?): Boolean

    abstract fun updateMediaValue(mediaValue: NativeAdAssets)

    open fun bindMediaView(mediaView: CustomizableMediaView, mediaValue: NativeAdAssets) {
        mediaView.visibility = View.VISIBLE
        // This runs after the view is made visible, so a subclass's value update works on a shown
        // view.
        updateMediaValue(mediaValue)
    }

    open fun unbindMediaView(mediaView: CustomizableMediaView) {
        // Hides the passed view without calling releaseView or release.
        mediaView.visibility = View.GONE
    }

    enum class MediaViewType { VIDEO }
}
