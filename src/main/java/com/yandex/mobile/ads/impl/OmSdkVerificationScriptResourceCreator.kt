package com.yandex.mobile.ads.impl

import com.iab.omid.library.adsession.VerificationScriptResource
import java.net.URL

/**
 * Makes the OM SDK script resource of a VAST verification.
 */
internal class OmSdkVerificationScriptResourceCreator {

    /** Only an OM SDK ("omid") JavaScript resource can be run. */
    @Throws(VerificationException::class)
    fun create(verification: AdVerification): VerificationScriptResource {
        val url = verification.javaScriptResourceUrl
        if (url == null || !verification.apiFramework.equals("omid", ignoreCase = true)) {
            throw VerificationException(verification, "no OM SDK JavaScript resource")
        }
        return VerificationScriptResource(verification.vendor, URL(url), verification.verificationParameters)
    }
}
