// Stand-in for the IAB Open Measurement SDK's ad session (viewability and verification measurement
// of an ad): the partner, the verification script resources, the session context and
// configuration, and the session. The OM SDK is not rebuilt: a session holds what it was made
// with and measures nothing.
package com.iab.omid.library.adsession

import java.net.URL
import java.util.UUID

class Partner(val name: String, val version: String)

class VerificationScriptResource(val vendorKey: String?, val resourceUrl: URL, val verificationParameters: String?)

class AdSessionContext(
    val partner: Partner,
    val omidJsScriptContent: String,
    val verificationScriptResources: List<VerificationScriptResource>,
)

class AdSessionConfiguration(val creativeType: String)

class AdSession(val adSessionConfiguration: AdSessionConfiguration, val adSessionContext: AdSessionContext) {

    val adSessionId: String = UUID.randomUUID().toString()
}
