package com.yandex.mobile.ads.impl

/** Loads a design's images. */
class AdDivImageLoader
