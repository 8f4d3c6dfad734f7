package com.yandex.mobile.ads.impl

/** Makes a design's custom views. */
class AdDivCustomViewFactory
