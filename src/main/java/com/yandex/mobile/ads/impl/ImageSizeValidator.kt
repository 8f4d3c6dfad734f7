package com.yandex.mobile.ads.impl

/** Checks of native ad image sizes; the image factories are handed one. */
class ImageSizeValidator
