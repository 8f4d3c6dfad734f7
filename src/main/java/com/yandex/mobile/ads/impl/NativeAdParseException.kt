package com.yandex.mobile.ads.impl

/**
 * A native ad's JSON lacks what the ad needs or holds a value that is not valid.
 */
class NativeAdParseException(message: String) : Exception(message)
