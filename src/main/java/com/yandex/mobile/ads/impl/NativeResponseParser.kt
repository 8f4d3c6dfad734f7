package com.yandex.mobile.ads.impl

import android.content.Context
import org.json.JSONObject

/**
 * Parses a native ad response's data, the JSON object of the ad ({"assets": [...]}), into its
 * assets. A response that is no such JSON or lacks a required asset gives null, and the reporter
 * hears why.
 */
internal class NativeResponseParser(context: Context, private val reporter: EventReporter) {

    private val assetsParser = NativeAdAssetsParser(context, reporter)

    fun parse(adResponse: AdResponse<String>): NativeAdResponse? = try {
        NativeAdResponse(assetsParser.parseAssets(JSONObject(adResponse.getResponseData().orEmpty()), Base64EncodingParameters()))
    } catch (e: Exception) {
        reporter.reportError("Native ad response parsing failed", e)
        null
    }
}
