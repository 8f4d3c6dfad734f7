package com.yandex.mobile.ads.impl

/** Loads a design's typefaces. */
class DivTypefaceLoader
