package com.yandex.mobile.ads.impl

/** Runs the AdTune request of a `mobileads://` link it matches. */
interface AdtuneRequestHandler {

    fun run()

    fun matchesRequest(scheme: String?, host: String?): Boolean
}
