package com.yandex.mobile.ads.impl

/** Finds the best preview size to scale an image to. */
internal class BestSizeForScalePreviewCalculator
