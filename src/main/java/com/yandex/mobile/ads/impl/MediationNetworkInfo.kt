package com.yandex.mobile.ads.impl

/** The network a bidding load asks: the mediation network itself, under the bidding code's name. */
typealias MediationNetworkInfo = MediationNetwork
