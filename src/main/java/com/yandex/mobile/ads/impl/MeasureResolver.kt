package com.yandex.mobile.ads.impl

/** Resolves the measure specs a view is measured with. */
internal interface MeasureResolver {
    fun resolve(widthMeasureSpec: Int, heightMeasureSpec: Int): Result

    class Result {
        var widthMeasureSpec = 0
        var heightMeasureSpec = 0
    }
}
