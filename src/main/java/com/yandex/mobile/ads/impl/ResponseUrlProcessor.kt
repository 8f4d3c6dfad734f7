package com.yandex.mobile.ads.impl

/**
 * The step of [AdResponseProcessor] that processes an ad response's URLs; none of its members is called yet.
 */
internal class ResponseUrlProcessor
