package com.yandex.mobile.ads.impl

import android.content.Context

internal object AdSizeChecker {
    /**
     * @return true if the ad's [sizeInfo] is a size [sizeValidator] accepts and fits [containerSizeInfo] and the screen
     */
    @JvmStatic
    fun isSizeValid(
        context: Context,
        adResponse: AdResponse<String>,
        sizeInfo: AdRequestConfig,
        sizeValidator: SizeValidator,
        containerSizeInfo: AdRequestConfig,
    ): Boolean = sizeValidator.isValid(context, sizeInfo) && fitsContainer(context, sizeInfo, containerSizeInfo)

    /**
     * @return true if [sizeInfo] fits inside the containing size [containerSizeInfo] and into screen bounds
     */
    @JvmStatic
    fun fitsContainer(
        context: Context,
        sizeInfo: AdRequestConfig,
        containerSizeInfo: AdRequestConfig,
    ): Boolean {
        val containerWidth = containerSizeInfo.widthDp(context)
        val containerHeight = containerSizeInfo.heightDp(context)
        val width = sizeInfo.widthDp(context)
        val height = sizeInfo.heightDp(context)

        // FIXED needs both sides to fit. FLEXIBLE and INLINE treat a container height of 0 as
        // unbounded: with a 320x0 container, a 320x50 ad fits. As FIXED, it would not, since 50 >
        // 0. A container width of 0 never fits except for FULLSCREEN.
        val fitsSize = when (containerSizeInfo.sizeType()) {
            SizeType.FIXED ->
                width <= containerWidth && containerWidth > 0 && height <= containerHeight
            SizeType.FLEXIBLE, SizeType.INLINE -> {
                width <= containerWidth &&
                    containerWidth > 0 &&
                    (height <= containerHeight || containerHeight == 0)
            }
            SizeType.FULLSCREEN -> true
        }
        // The screen check applies to every size type, FULLSCREEN included.
        return fitsSize && fitsScreen(context, sizeInfo)
    }

    /**
     * @return whether an ad unit fits into screen bounds
     */
    @JvmStatic
    fun fitsScreen(context: Context, adSize: AdRequestConfig): Boolean {
        val screenWidth = ScreenSizeUtils.screenWidthDp(context)
        val screenHeight = ScreenSizeUtils.screenHeightDp(context)
        val width = adSize.widthDp(context)
        val height = adSize.heightDp(context)
        return width <= screenWidth && height <= screenHeight
    }

    /**
     * @return whether an ad unit fits into screen bounds when swapping width and
     * height
     */
    @JvmStatic
    fun fitsScreenSwapped(context: Context, adSize: AdRequestConfig): Boolean {
        // Screen sides are swapped to test the other orientation. On a 360x640 dp screen, a
        // 600x300 ad fails fitsScreen but passes here.
        val screenWidth = ScreenSizeUtils.screenHeightDp(context)
        val screenHeight = ScreenSizeUtils.screenWidthDp(context)
        val width = adSize.widthDp(context)
        val height = adSize.heightDp(context)
        return width <= screenWidth && height <= screenHeight
    }
}
