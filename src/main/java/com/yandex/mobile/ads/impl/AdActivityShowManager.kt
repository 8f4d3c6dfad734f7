package com.yandex.mobile.ads.impl

import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens an ad's target URL: a page in the app that views it, a file (downloader enabled) through
 * the system's download manager; the click goes to the result receiver. Nothing opens without a
 * context; a URL no app opens is reported as an error.
 */
class AdActivityShowManager(sdkEnvironmentModule: SdkEnvironmentModule) {

    fun showAdActivity(
        context: Context?,
        adConfiguration: AdConfiguration,
        adResponse: AdResponse<String>,
        reporter: EventReporter,
        targetUrl: String,
        resultReceiver: AdResultReceiver,
        isDownloader: Boolean,
    ) {
        context ?: return
        val uri = Uri.parse(targetUrl)
        try {
            if (isDownloader) {
                context.getSystemService(DownloadManager::class.java)!!.enqueue(DownloadManager.Request(uri))
            } else {
                context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            resultReceiver.send(AdResultReceiver.AD_CLICKED, null)
        } catch (e: ActivityNotFoundException) {
            reporter.reportError("No app opens the ad's target URL", e)
        }
    }
}
