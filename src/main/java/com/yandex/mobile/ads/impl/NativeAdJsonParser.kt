/*
 * Parses a native ad JSON object into a TitleAction that holds one text and a non-empty list of
 * titled URL items, and throws NativeAdParseException when a required value is missing.
 */
package com.yandex.mobile.ads.impl

import org.json.JSONException
import org.json.JSONObject

internal class NativeAdJsonParser(
    private val urlJsonParser: UrlJsonParser,
) : JsonParser {
    @Throws(NativeAdParseException::class, JSONException::class)
    override fun parse(json: JSONObject): Action {
        val text = JsonAttributeReader.readAttribute(
            json,
            "jsonAsset",
            "type",
            "jsonAttribute",
            "type",
        )

        // The literal string "null" is rejected the same way as a missing value.
        if (text.isNullOrEmpty() || "null" == text) {
            throw NativeAdParseException(
                "Native Ad json has not required attributes",
            )
        }

        // A missing "items" array throws JSONException from getJSONArray rather than the parse
        // exception.
        val itemsJson = json.getJSONArray("items")
        val items = mutableListOf<TitleAction.Item>()

        for (i in 0 until itemsJson.length()) {
            val itemJson = itemsJson.getJSONObject(i)
            // optString yields "" for an absent title, which the check below rejects, so one bad
            // item fails the whole parse.
            val title = itemJson.optString("title")
            if (title.isNullOrEmpty() || "null" == title) {
                throw NativeAdParseException(
                    "Native Ad json has not required attributes",
                )
            }
            val url = urlJsonParser.parse("url", itemJson)
            items.add(TitleAction.Item(title, url))
        }

        if (items.isEmpty()) {
            throw NativeAdParseException(
                "Native Ad json has not required attributes",
            )
        }

        return TitleAction(text, items)
    }
}
