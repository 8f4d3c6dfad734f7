package com.yandex.mobile.ads.impl

/** The status of each ad break; a break never set is INITIAL. */
class AdBreakStatusController {

    private val statuses = mutableMapOf<CoreInstreamAdBreak, AdBreakStatus>()

    fun getStatus(adBreak: CoreInstreamAdBreak): AdBreakStatus = statuses[adBreak] ?: AdBreakStatus.INITIAL

    fun setStatus(adBreak: CoreInstreamAdBreak, status: AdBreakStatus) {
        statuses[adBreak] = status
    }
}
