/*
 * Binds an ImageValue to an ImageView. It asks the image-for-present provider for the image, and
 * when the callback delivers a bitmap, shows it through the smart-center renderer if the value has
 * smart-center settings, and otherwise sets it directly. Unbinding clears the drawable and resets
 * the renderer before the base class's unbind runs. Whether a value is valid for a view is decided
 * by the value validator from the view's current drawable. The secondary constructor builds these
 * helpers from the view's context, the ad response and the image provider.
 */
package com.yandex.mobile.ads.impl

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

internal class ImageViewBinder
constructor(
    view: ImageView,
    private val imageProvider: ImageProvider,
    adResponse: AdResponse<*>,
    imageForPresentProvider: ImageForPresentProvider,
    imageValueValidator: ImageValueValidator,
    smartCenterImageRenderer: SmartCenterImageRenderer
) : ViewBinder(view) {

    private val imageForPresentProvider = imageForPresentProvider
    private val imageValueValidator = imageValueValidator
    private val smartCenterImageRenderer = smartCenterImageRenderer

    constructor(
        view: ImageView,
        imageProvider: ImageProvider,
        adResponse: AdResponse<*>
    ) : this(
        view,
        imageProvider,
        adResponse,
        ImageForPresentProvider(
            view.getContext(),
            LoadingStateCondition(adResponse),
            imageProvider
        ),
        ImageValueValidator(imageProvider),
        SmartCenterImageRenderer()
    )

    override fun unbindView(view: View) {
        // The casts throw ClassCastException if a view that is not an ImageView is passed.
        val imageView = view as ImageView
        imageView.setImageDrawable(null)
        smartCenterImageRenderer.reset(imageView)
        super.unbindView(imageView)
    }

    // loading is asynchronous, and the bitmap goes to the view passed here when it arrives
    override fun bindView(view: View, value: Any) {
        val imageView = view as ImageView
        val imageValue = value as ImageValue
        loadImage(imageView, imageValue)
    }

    // This runs the same steps as unbindView, for callers that already hold an ImageView.
    fun resetImageView(imageView: ImageView) {
        imageView.setImageDrawable(null)
        smartCenterImageRenderer.reset(imageView)
        super.unbindView(imageView)
    }

    override fun isValidForView(view: View, value: Any): Boolean {
        val imageView = view as ImageView
        val imageValue = value as ImageValue
        // The validator judges the drawable the view shows now, so the result changes once a
        // loaded bitmap has been set.
        return imageValueValidator.isValid(imageView.drawable, imageValue)
    }

    // This is a typed entry point that starts the same loading as bindView, without the View and
    // Any casts.
    fun bindImageValue(imageView: ImageView, imageValue: ImageValue) {
        loadImage(imageView, imageValue)
    }

    private fun loadImage(imageView: ImageView, imageValue: ImageValue) {
        imageForPresentProvider.requestImage(imageValue
        ) { bitmap -> applyLoadedBitmap(imageView, imageValue, bitmap) }
    }

    // a null bitmap leaves the view unchanged
    private fun applyLoadedBitmap(imageView: ImageView, imageValue: ImageValue, bitmap: Bitmap?) {
        if (bitmap != null) {
            run {
                // Values with smart-center settings are drawn by the renderer, and unbinding
                // resets that renderer again.
                if (imageValue.smartCenterSettings != null) {
                    smartCenterImageRenderer.render(bitmap, imageView, imageValue)
                } else {
                    imageView.setImageBitmap(bitmap)
                }
            }
        }
    }
}
