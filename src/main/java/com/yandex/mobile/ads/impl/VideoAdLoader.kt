package com.yandex.mobile.ads.impl

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.net.URL

/**
 * Loads the VAST document at a URL on a worker thread and parses it into video ads; the result is
 * handed to the callback on the main thread.
 */
internal class VideoAdLoader {

    private val handler = Handler(Looper.getMainLooper())

    fun loadVideoAds(context: Context, url: String, callback: (LoadResult) -> Unit) {
        Thread {
            val result = try {
                LoadResult.Success(VastParser(context).parse(URL(url).readText()))
            } catch (e: Exception) {
                LoadResult.Error(ErrorInfo.createUnknownError(e.message))
            }
            handler.post { callback(result) }
        }.start()
    }
}
