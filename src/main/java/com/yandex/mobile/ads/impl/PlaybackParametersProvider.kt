package com.yandex.mobile.ads.impl

/**
 * Gives the report data of a video ad's playback as it stands; the SDK's caller hands it in.
 */
interface PlaybackParametersProvider {

    fun getReportData(): ReportData
}
