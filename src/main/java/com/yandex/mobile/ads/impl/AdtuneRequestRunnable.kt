/*
 * Matches links whose scheme is "mobileads" and whose host equals the request name, and runs the
 * wrapped Runnable.
 */
package com.yandex.mobile.ads.impl

class AdtuneRequestRunnable(
    private val request: String,
    private val adtuneRequestRunnable: Runnable,
) : AdtuneRequestHandler {

    override fun run() {
        adtuneRequestRunnable.run()
    }

    override fun matchesRequest(scheme: String?, host: String?): Boolean {
        return "mobileads".equals(scheme) && request.equals(host)
    }
}
