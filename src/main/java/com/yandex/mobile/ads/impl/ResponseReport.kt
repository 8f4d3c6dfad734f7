package com.yandex.mobile.ads.impl

/**
 * What a load came to, for its report: the [AdResponse], or null where none came.
 */
internal class ResponseReport(val result: Any?)
