package com.yandex.mobile.ads.impl

import com.iab.omid.library.adsession.Partner

/**
 * The SDK as the OM SDK knows it.
 */
internal object OmSdkPartner {

    private val partner = Partner("Mobileads", "7")

    fun getPartner(): Partner = partner
}
