package com.yandex.mobile.ads.impl

/**
 * Handles the errors of [DefaultResponseLoader]'s responses; none of its members is called yet.
 */
internal class ResponseErrorHandler
