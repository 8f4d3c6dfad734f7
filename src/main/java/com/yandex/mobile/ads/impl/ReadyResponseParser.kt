/*
 * Turns a Base64-encoded JSON string into a ready response made of a body string and a header map.
 * A missing "body" or "headers" key, or JSON that cannot be parsed, raises JSONException to the
 * caller.
 */
package com.yandex.mobile.ads.impl

import org.json.JSONException
import org.json.JSONObject

internal object ReadyResponseParser {

    @JvmStatic
    @Throws(JSONException::class)
    fun parseReadyResponse(readyResponse: String): ReadyResponse {
        val decodedResponse = Base64Decoder().decode(readyResponse)
        val responseJson = JSONObject(decodedResponse)

        // Every key in the headers object becomes one map entry, and the value is read with
        // getString.
        val headers = HashMap<String, String>()

        val body = responseJson.getString("body")

        val headersJson = responseJson.getJSONObject("headers")
        val headerKeysIterator = headersJson.keys()
        while (headerKeysIterator.hasNext()) {
            val key = headerKeysIterator.next()
            val value = headersJson.getString(key)
            headers[key] = value
        }

        return ReadyResponse(
            body = body,
            headers = headers
        )
    }
}
