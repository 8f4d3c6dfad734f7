/*
 * Scales and center-crops a bitmap so that its aspect ratio matches the width and height of an
 * ImageValue. First it searches widths, starting at the bitmap's own width, for a size whose
 * height fits the target ratio. Then it scales the bitmap so that it can hold that size, and cuts
 * out the centered part.
 */
package com.yandex.mobile.ads.impl

import android.graphics.Bitmap
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

internal class BitmapScaler
constructor(bestSizeCalculator: BestSizeForScalePreviewCalculator) {
    private val bestSizeCalculator = bestSizeCalculator

    constructor() : this(BestSizeForScalePreviewCalculator()) {
    }

    fun scaleAndCrop(inputBitmap: Bitmap, imageValue: ImageValue): Bitmap {
        val originalWidth = inputBitmap.width
        val originalHeight = inputBitmap.height
        val targetWidth = imageValue.width
        val targetHeight = imageValue.height

        // nothing to do when a dimension is zero or the aspect ratios already match
        if (
            originalWidth == 0 ||
            originalHeight == 0 ||
            targetWidth == 0 ||
            targetHeight == 0 ||
            originalWidth * targetHeight == originalHeight * targetWidth
        ) {
            // The zero checks also guard the divisions below. For example, a 200x100 bitmap with a
            // 400x200 target gives 200*200 == 100*400, so the input bitmap is returned as it is.
            return inputBitmap
        }

        // take the first width whose height keeps the target ratio exactly,
        // otherwise the one with the smallest relative rounding error
        var expectedScalePreviewSize = Size(originalWidth, originalHeight)
        // This is the upper end of the width search. For example, a 300x200 bitmap with a 16x9
        // target gives 16*100/9 = 177, then min(100, 177) = 100, then max(300, 100) = 300. So only
        // width 300 is tried, and any original width of at least 100 gets a single pass.
        val maxWidth = max(originalWidth, min(100, targetWidth * 100 / targetHeight))
        // Starting at 1.0 means the first candidate with a relative error under 100% replaces the
        // fallback of the original size.
        var bestDeviation = 1.0
        for (candidateWidth in originalWidth..maxWidth) {
            // An exact integer height ends the search at once. Otherwise, for 300 and 16x9, 9*300
            // % 16 is 12, the exact height is 168.75, and it rounds to 169, with an error of about
            // 0.0015.
            if (targetHeight * candidateWidth % targetWidth == 0) {
                expectedScalePreviewSize = Size(candidateWidth, targetHeight * candidateWidth / targetWidth)
                break
            }
            val exactHeight = (targetHeight * candidateWidth).toDouble() / targetWidth
            val roundedHeight = exactHeight.roundToInt()
            val deviation = abs(roundedHeight - exactHeight) / exactHeight
            if (deviation < bestDeviation) {
                expectedScalePreviewSize = Size(candidateWidth, roundedHeight)
                bestDeviation = deviation
            }
        }

        val finalWidth = expectedScalePreviewSize.width
        val finalHeight = expectedScalePreviewSize.height

        // This keeps the final width and scales the height by the original ratio. For 300x200 to
        // 300x169, this gives 300x200.
        val widthRatioSize = Size(
            width = expectedScalePreviewSize.width,
            height = originalHeight * finalWidth / originalWidth
        )
        // This keeps the final height and scales the width by the original ratio. For the same
        // example it gives 253x169.
        val heightRatioSize = Size(
            width = originalWidth * finalHeight / originalHeight,
            height = expectedScalePreviewSize.height
        )

        // maxOf relies on Size being comparable. The crop below needs the chosen size to be at
        // least finalWidth by finalHeight, as 300x200 is for a 300x169 result.
        val scaledSize = maxOf(widthRatioSize, heightRatioSize)
        // Passing false as the last argument scales without bitmap filtering.
        val scaledBitmap = Bitmap.createScaledBitmap(
            inputBitmap,
            scaledSize.width,
            scaledSize.height,
            false
        )

        // The offsets center the crop. For 300x200 cropped to 300x169, x is (300-300)/2 = 0 and y
        // is (200-169)/2 = 15.
        return Bitmap.createBitmap(
            scaledBitmap,
            (scaledBitmap.width - finalWidth) / 2,
            (scaledBitmap.height - finalHeight) / 2,
            finalWidth,
            finalHeight,
            null, false
        )
    }
}
