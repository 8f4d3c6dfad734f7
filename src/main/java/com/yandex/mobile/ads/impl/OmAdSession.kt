package com.yandex.mobile.ads.impl

import com.iab.omid.library.adsession.AdSession

/**
 * A video ad's OM SDK ad session.
 */
internal class OmAdSession(val adSession: AdSession)
