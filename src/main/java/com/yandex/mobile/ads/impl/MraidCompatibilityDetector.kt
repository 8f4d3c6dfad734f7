package com.yandex.mobile.ads.impl

/**
 * Tells an MRAID ad from a plain HTML one: an MRAID page loads the mraid.js script.
 */
internal class MraidCompatibilityDetector {

    fun isMraid(htmlResponse: String): Boolean = htmlResponse.contains("mraid.js")
}
