package com.yandex.mobile.ads.impl

/**
 * Opens an ad's target URL (where a click leads).
 */
interface UrlHandler {

    fun handleTargetUrl(reporter: EventReporter, targetUrl: String)
}
