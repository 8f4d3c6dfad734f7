package com.yandex.mobile.ads.impl

import org.json.JSONObject

/**
 * Reads attributes of a native ad's JSON as text.
 */
internal object JsonAttributeReader {

    /**
     * The text under [key] in [json]: null where it is missing (logged with the names the caller
     * gives the JSON and the attribute, [jsonName] and [attributeName] [attribute]), "null" for a
     * JSON null.
     */
    @JvmStatic
    fun readAttribute(json: JSONObject, jsonName: String, attribute: String, attributeName: String, key: String): String? {
        if (!json.has(key)) {
            AdLogger.info("$jsonName has no $attributeName $attribute")
            return null
        }
        return json.getString(key)
    }
}
