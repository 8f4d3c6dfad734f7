package com.yandex.mobile.ads.impl

/** Checks images' sizes. */
class ImageSizeValidator
