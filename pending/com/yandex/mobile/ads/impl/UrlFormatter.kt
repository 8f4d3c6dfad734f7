package com.yandex.mobile.ads.impl

internal object UrlFormatter {

    fun buildUrlString(url: hh0): String {
        val path = url.path
        val query = url.query
        // Only the path and query are joined; scheme and host are left out. For example, "/a" and
        // "b=1" give "/a?b=1", and an empty non-null query leaves a trailing "?".
        val urlWithPath = buildString {
            append(path)
            if (query != null) {
                append("?")
                append(query)
            }
        }
        return urlWithPath
    }
}
