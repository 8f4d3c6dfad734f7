package com.yandex.mobile.ads.impl

/**
 * The step of [AdResponseProcessor] that maps an ad response's reward; none of its members is called yet.
 */
internal class ResponseRewardMapper
