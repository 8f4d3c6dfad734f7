package com.yandex.mobile.ads.impl

/**
 * A VAST verification that cannot be run, and why.
 */
internal class VerificationException(val verification: AdVerification, message: String) : Exception(message)
