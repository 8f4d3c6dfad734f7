package com.yandex.mobile.ads.impl

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException

/**
 * Writes the network debug log into a report file in the cache to share; nothing is written while
 * the log is empty.
 */
internal class GetInspectorReportUseCase(
    private val context: Context,
    private val networkDebugLog: NetworkDebugLog,
) {

    suspend fun execute(): InspectorReportResult = withContext(Dispatchers.IO) {
        val entries = networkDebugLog.getEntries()
        if (entries.isEmpty()) return@withContext InspectorReportResult.Empty
        try {
            val report = File(context.cacheDir, "inspector_report.txt")
            report.writeText(entries.joinToString("\n"))
            InspectorReportResult.Success(Uri.fromFile(report))
        } catch (e: IOException) {
            InspectorReportResult.Failure(e.toString())
        }
    }
}
