package com.yandex.mobile.ads.impl

import android.view.View.MeasureSpec

/** Keeps the width and makes the height exactly width / aspect ratio. */
internal class AspectRatioMeasureResolver(private val aspectRatio: Float) : MeasureResolver {
    override fun resolve(widthMeasureSpec: Int, heightMeasureSpec: Int) = MeasureResolver.Result().apply {
        this.widthMeasureSpec = widthMeasureSpec
        val height = (MeasureSpec.getSize(widthMeasureSpec) / aspectRatio).toInt()
        this.heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
    }
}
