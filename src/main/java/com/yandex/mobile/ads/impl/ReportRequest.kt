package com.yandex.mobile.ads.impl

import android.content.Context

/**
 * A report (tracking) URL, fetched with GET. Its result is the response data as it came.
 */
internal class ReportRequest(
    context: Context,
    url: String,
    callback: ResponseCallback<VolleyResponseData>,
) : NetworkRequest<VolleyResponseData>("GET", url, callback) {

    override fun parseResponse(responseData: VolleyResponseData): VolleyResponseData = responseData
}
