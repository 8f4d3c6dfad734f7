package com.yandex.mobile.ads.impl

/**
 * The step of [AdResponseProcessor] that parses an ad response's tracking URLs; none of its members is called yet.
 */
internal class ResponseTrackingParser
