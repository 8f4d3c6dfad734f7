package com.yandex.mobile.ads.impl

/**
 * Gives the parameters a report carries.
 */
internal interface ReportParametersProvider {

    fun parameters(): Map<String, String>
}
