/*
 * Each call builds a new OM SDK AdSession from the given configuration and context and wraps it in
 * an OmAdSession.
 */
package com.yandex.mobile.ads.impl

import com.iab.omid.library.adsession.AdSession
import com.iab.omid.library.adsession.AdSessionConfiguration
import com.iab.omid.library.adsession.AdSessionContext

/**
 * Makes OM ad sessions.
 */
internal object OmAdSessionFactory {

    fun create(configuration: AdSessionConfiguration, context: AdSessionContext) =
        OmAdSession(AdSession(configuration, context))
}
