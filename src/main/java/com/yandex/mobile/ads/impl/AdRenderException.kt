package com.yandex.mobile.ads.impl

/**
 * An ad could not be rendered: the view it needs could not be made.
 */
class AdRenderException(cause: Throwable) : Exception(cause)
