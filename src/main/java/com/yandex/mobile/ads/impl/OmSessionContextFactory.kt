package com.yandex.mobile.ads.impl

import com.iab.omid.library.adsession.AdSessionContext
import com.iab.omid.library.adsession.Partner
import com.iab.omid.library.adsession.VerificationScriptResource

/**
 * Makes the context of an OM ad session: the partner, the service script and the verification scripts.
 */
internal object OmSessionContextFactory {

    fun create(partner: Partner, omSdkScript: String, scriptResources: List<VerificationScriptResource>) =
        AdSessionContext(partner, omSdkScript, scriptResources)
}
