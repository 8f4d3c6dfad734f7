package com.yandex.mobile.ads.impl

import com.monetization.ads.mediation.base.MediatedAdapterInfo

/**
 * What a mediated network's adapter tells about itself when it answers: its adapter info.
 */
class MediatedAdapterData(private val adapterInfo: MediatedAdapterInfo) {

    fun adapterInfo(): MediatedAdapterInfo = adapterInfo
}
