package com.yandex.mobile.ads.impl

import android.content.Context
import org.xmlpull.v1.XmlPullParserException

/**
 * The request for a wrapper ad's VAST document. Its result is the document's ads (none for a 204,
 * a null result for a body that is no VAST). The request and its response are reported to the
 * environment's event reporter.
 */
internal class VastRequest(
    private val context: Context,
    adConfiguration: AdConfiguration,
    requestUrl: String,
    requestListener: ResponseCallback<ParsedResponse<List<VideoAd>>>,
    private val wrapperAd: VideoAd,
    private val reportParametersProvider: VastWrapperReportProvider,
    parameters: VastRequestParameters,
) : NetworkRequest<ParsedResponse<List<VideoAd>>>("GET", requestUrl, requestListener) {

    private val eventReporter = adConfiguration.getEnvironment().eventReporter

    init {
        eventReporter.reportEvent(reportParametersProvider.createRequestReport(wrapperAd))
    }

    override fun parseResponse(responseData: VolleyResponseData): ParsedResponse<List<VideoAd>> {
        val ads = if (responseData.statusCode == 204) emptyList() else try {
            VastParser(context).parse(String(responseData.body))
        } catch (e: XmlPullParserException) {
            null
        }
        return ParsedResponse(ads).also {
            eventReporter.reportEvent(reportParametersProvider.createResponseReport(it, responseData.statusCode, wrapperAd))
        }
    }

    override fun deliverError(error: NetworkError) {
        val status = error.networkResponse?.statusCode ?: 0
        eventReporter.reportEvent(reportParametersProvider.createResponseReport(null, status, wrapperAd))
        super.deliverError(error)
    }
}
