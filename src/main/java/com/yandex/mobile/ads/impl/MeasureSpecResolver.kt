/*
 * Caps the width and height measure specs of an ad view and turns any spec that is not UNSPECIFIED
 * into EXACTLY at the capped size. UNSPECIFIED specs pass through unchanged.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import android.content.res.Configuration
import android.view.View

internal class MeasureSpecResolver(
    context: Context,
    private val fullWidth: Boolean = false,
    private val deviceTypeProvider: DeviceTypeProvider = DeviceTypeProvider(),
    private val dimensionConverter: DimensionConverter = DimensionConverter(),
) : MeasureResolver {
    /**
     * Only the application context is kept, and it supplies display metrics, orientation and the
     * device type.
     */
    private val applicationContext: Context = context.applicationContext

    override fun resolve(widthMeasureSpec: Int, heightMeasureSpec: Int): MeasureResolver.Result {
        var widthMeasureSpec = widthMeasureSpec
        var heightMeasureSpec = heightMeasureSpec
        val givenWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val givenHeight = View.MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)

        if (widthMode != View.MeasureSpec.UNSPECIFIED) {
            val context = this.applicationContext
            val displayWidth = context.resources.displayMetrics.widthPixels
            val maxInlineWidth = dimensionConverter.dpToPx(context, 420.0f)
            val orientation = context.resources.configuration.orientation
            // only full-width ads and phones in portrait may use the whole display width
            val maxWidth = if (!fullWidth && (deviceTypeProvider.deviceType(context) != DeviceType.PHONE ||
                orientation != Configuration.ORIENTATION_PORTRAIT)
            ) {
                minOf(displayWidth, maxInlineWidth)
            } else {
                displayWidth
            }
            // If dpToPx(420) gives 840 on a 1600 px wide tablet, a given width of 1000 px becomes
            // exactly 840 px. A portrait phone instead keeps the smaller of the display width and
            // the given width.
            val width = minOf(maxWidth, givenWidth)
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        }

        if (heightMode != View.MeasureSpec.UNSPECIFIED) {
            val context = applicationContext
            val deviceHeight = ScreenSizeUtils.screenHeightPx(context)
            val maxHeight = minOf(
                deviceHeight,
                dimensionConverter.dpToPx(context, 350.0f),
            )
            // Height is capped at the screen height and at dpToPx(350), whichever is lower, with
            // no device or orientation exception. An AT_MOST 2000 spec where dpToPx(350) is 700
            // becomes exactly 700.
            val height = minOf(deviceHeight, maxHeight, givenHeight)
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        }

        val result = MeasureResolver.Result()
        result.heightMeasureSpec = heightMeasureSpec
        result.widthMeasureSpec = widthMeasureSpec
        return result
    }
}
