package com.yandex.mobile.ads.impl

/** Leaves the measure specs as they are. */
internal class DefaultMeasureResolver : MeasureResolver {
    override fun resolve(widthMeasureSpec: Int, heightMeasureSpec: Int) = MeasureResolver.Result().apply {
        this.widthMeasureSpec = widthMeasureSpec
        this.heightMeasureSpec = heightMeasureSpec
    }
}
