/*
 * Parses a native ad response off the calling thread and reports the outcome to a listener. The
 * parser is created on the caller's thread. A task on the executor then parses the response and
 * calls either onResponseConverted or onResponseConversionFailed.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import java.util.concurrent.Executor

internal class NativeResponseConverter @JvmOverloads constructor(
    context: Context,
    private val reporter: EventReporter,
    private val executor: Executor = ExecutorProvider.getInstance().executor(),
) {
    /**
     * Only the application context reaches the parser and the task, so a queued task does not keep
     * the caller's context.
     */
    private val appContext = context.applicationContext

    fun convertResponse(
        adResponse: AdResponse<String>,
        responseConverterListener: ResponseConverterListener,
    ) {
        val nativeResponseParser = NativeResponseParser(appContext, reporter)
        executor.execute(
            ConvertResponseTask(
                appContext,
                reporter,
                adResponse,
                responseConverterListener,
                nativeResponseParser,
            ),
        )
    }

    private class ConvertResponseTask(
        context: Context,
        reporter: EventReporter,
        private val adResponse: AdResponse<String>,
        private val responseConverterListener: ResponseConverterListener,
        private val nativeResponseParser: NativeResponseParser,
    ) : Runnable {
        /**
         * Listener callbacks run on the executor's thread, and a null parse result becomes a
         * native response parsing error.
         */
        override fun run() {
            val nativeAdReportData = nativeResponseParser.parse(adResponse)
            if (nativeAdReportData != null) {
                responseConverterListener.onResponseConverted(nativeAdReportData)
            } else {
                responseConverterListener.onResponseConversionFailed(IntegrationErrors.nativeResponseParsingError())
            }
        }
    }
}
