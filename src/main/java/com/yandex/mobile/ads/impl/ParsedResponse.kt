package com.yandex.mobile.ads.impl

/**
 * What a response's body was parsed into; [result] is null where it could not be parsed.
 */
class ParsedResponse<out T>(val result: T?)
