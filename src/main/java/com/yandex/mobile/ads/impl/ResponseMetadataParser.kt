package com.yandex.mobile.ads.impl

/**
 * The step of [AdResponseProcessor] that parses an ad response's metadata; none of its members is called yet.
 */
internal class ResponseMetadataParser
