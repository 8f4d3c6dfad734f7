package com.yandex.mobile.ads.impl

/**
 * An SDK integration the app got wrong: [reason] says what is wrong, the message how to mend it.
 */
internal class IntegrationException(message: String, val reason: String) : Exception(message)
