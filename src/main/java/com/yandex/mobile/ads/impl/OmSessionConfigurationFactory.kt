package com.yandex.mobile.ads.impl

import com.iab.omid.library.adsession.AdSessionConfiguration

/**
 * Makes the configuration of a video ad's OM ad session.
 */
internal object OmSessionConfigurationFactory {

    fun create() = AdSessionConfiguration(creativeType = "video")
}
