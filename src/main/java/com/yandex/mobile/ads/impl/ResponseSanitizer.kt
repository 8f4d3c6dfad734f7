package com.yandex.mobile.ads.impl

/**
 * The step of [AdResponseProcessor] that sanitizes an ad response; none of its members is called yet.
 */
internal class ResponseSanitizer
