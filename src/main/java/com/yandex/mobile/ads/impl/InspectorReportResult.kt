package com.yandex.mobile.ads.impl

import android.net.Uri

/** The inspector report made for sharing: its file, why it failed, or nothing to report. */
internal sealed interface InspectorReportResult {

    data class Success(val link: Uri) : InspectorReportResult

    data class Failure(val message: String) : InspectorReportResult

    object Empty : InspectorReportResult
}
