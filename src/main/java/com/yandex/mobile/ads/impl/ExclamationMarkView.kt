/*
 * Custom view that draws a red exclamation mark centered in a white, red-outlined circle of a
 * fixed dp size. Its three paints share one alpha value: updateColors recomputes their colors from
 * it, and setSelected swaps it between the pressed and not-pressed constants and then redraws.
 * Measurement always reports the fixed size, whatever the parent offers.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

/**
 * Draws an exclamation mark inside a circle.
 */
internal class ExclamationMarkView(
    context: Context,
    dimensionConverter: DimensionConverter,
) : View(context) {

    companion object {

        private const val EXCLAMATION_MARK_SIZE_DP = 34f
        private const val STROKE_WIDTH_DP = 3f
        private const val TEXT_SIZE_DP = 20f
        private const val ALPHA_PRESSED = 0f
        private const val ALPHA_NOT_PRESSED = 40f
    }

    /**
     * Side length of the square view in pixels, used both for measuring and as the circle
     * diameter.
     */
    private val size: Float = dimensionConverter.convertDpToPixel(context, EXCLAMATION_MARK_SIZE_DP)
    private val strokeWidth: Float = dimensionConverter.convertDpToPixel(context, STROKE_WIDTH_DP)
    private val fillPaint = Paint()
    private val strokePaint = Paint()
    private val textPaint = Paint()
    private var alpha: Float = ALPHA_NOT_PRESSED

    init {
        val fontSize: Float = dimensionConverter.convertDpToPixel(context, TEXT_SIZE_DP)

        fillPaint.also {
            it.style = Paint.Style.FILL
        }

        strokePaint.also {
            it.style = Paint.Style.STROKE
            it.strokeWidth = strokeWidth
            it.isAntiAlias = true
        }

        textPaint.also {
            it.style = Paint.Style.FILL
            it.textSize = fontSize
            it.textAlign = Paint.Align.CENTER
        }
        alpha = ALPHA_NOT_PRESSED
        // Without this call the paints keep their default color until setSelected runs.
        updateColors()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val halfSize = size / 2f
        canvas.drawCircle(halfSize, halfSize, halfSize, fillPaint)
        // The stroke is centered on the circle's path, so shrinking the radius by half the stroke
        // width keeps the outer edge inside the view bounds.
        canvas.drawCircle(halfSize, halfSize, halfSize - strokeWidth / 2, strokePaint)

        val centerXAxis: Float = size / 2f
        val centerYAxis: Float = size / 2f

        // Ascent is negative, so subtracting the average of descent and ascent moves the baseline
        // down and centers the glyph vertically.
        val textCenterYAxis: Float = centerYAxis - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText("!", centerXAxis, textCenterYAxis, textPaint)
    }

    private fun updateColors() {
        strokePaint.color = Color.RED.withAlpha(alpha)
        fillPaint.color = Color.WHITE.withAlpha(alpha)
        textPaint.color = Color.RED.withAlpha(alpha)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        alpha = if (selected) {
            ALPHA_PRESSED
        } else {
            ALPHA_NOT_PRESSED
        }
        updateColors()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measuredSize = size.toInt()
        setMeasuredDimension(measuredSize, measuredSize)
    }
}
