package com.yandex.mobile.ads.impl

/**
 * A request the HTTP stack cannot send at all, e.g. to a URL that is not http or https.
 */
internal class HttpStackError(message: String) : Exception(message)
