/*
 * Closed set of report effects: a text message, a titled warning, sharing a report by Uri, closing
 * the dialog, or cancelling.
 */
package com.yandex.mobile.ads.impl

import android.net.Uri

sealed interface ReportEffect {

    data class Message(val text: String) : ReportEffect

    data class Warning(
        val title: String = "Warning",
        val message: String,
    ) : ReportEffect

    data class ShareReport(val reportUri: Uri) : ReportEffect

    object CloseDialog : ReportEffect

    object Cancel : ReportEffect
}
