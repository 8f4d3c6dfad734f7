package com.yandex.mobile.ads.impl

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Parses an asset's "link": its "url" and its "actions", each a title action (its "type" and its
 * "items").
 */
internal class LinkJsonParser(reporter: EventReporter) {

    private val urlJsonParser = UrlJsonParser()
    private val actionParser: JsonParser = NativeAdJsonParser(urlJsonParser)

    @Throws(NativeAdParseException::class, JSONException::class)
    fun parse(json: JSONObject): Link {
        val actions = json.optJSONArray("actions") ?: JSONArray()
        return Link(urlJsonParser.parse("url", json), List(actions.length()) { actionParser.parse(actions.getJSONObject(it)) })
    }
}
