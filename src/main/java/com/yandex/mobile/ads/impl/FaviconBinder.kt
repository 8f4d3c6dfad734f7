/*
 * Binds the favicon asset to the ad's favicon view when the layout has one. If the asset holds an
 * image, the image provider loads it and the callback shows the bitmap or hides the view; with no
 * image the view is hidden at once. Click handling is configured for the view in both cases.
 */
package com.yandex.mobile.ads.impl

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

internal class FaviconBinder constructor(
    private val imageProvider: ImageForPresentProvider,
    private val faviconSource: Asset<ImageValue>?,
    private val clickConfigurator: ClickConfigurator,
) : AdViewBinder {

    override fun bind(uiElements: UiElements) {
        val faviconView = uiElements.faviconView
        if (faviconView != null) {
            faviconSource?.value?.let { image ->
                imageProvider.loadImage(image, FaviconViewCallback(faviconView))
            } ?: faviconView.setVisibility(View.GONE)
            clickConfigurator.configure(faviconView, faviconSource)
        }
    }

    private class FaviconViewCallback(faviconView: ImageView) :
        ImageForPresentProvider.Callback {

        /**
         * Held weakly so a pending load does not keep the view alive; it reads null once the view
         * is collected, and then nothing is updated.
         */
        private val faviconView: ImageView? by weakReference(faviconView)


        override fun onBitmapLoaded(bitmap: Bitmap?) {
            val view = faviconView
            if (bitmap != null && view != null) {
                view.setImageBitmap(bitmap)
                view.setVisibility(View.VISIBLE)
            } else {
                faviconView?.setVisibility(View.GONE)
            }
        }
    }
}
