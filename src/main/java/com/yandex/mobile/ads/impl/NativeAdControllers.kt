package com.yandex.mobile.ads.impl

/** The controllers a created native ad is handed. */
internal class NativeAdControllers
