package com.yandex.mobile.ads.impl

/**
 * How an ad response's values are Base64-encoded, handed through its parsers.
 */
class Base64EncodingParameters
