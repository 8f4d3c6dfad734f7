package com.yandex.mobile.ads.impl

/**
 * A VAST <Verification>: the vendor, its JavaScript resource (URL and API framework) and the
 * parameters handed to that script.
 */
data class AdVerification(
    val vendor: String?,
    val apiFramework: String?,
    val javaScriptResourceUrl: String?,
    val verificationParameters: String?,
)
