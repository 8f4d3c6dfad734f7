package com.yandex.mobile.ads.impl

import java.net.URL

internal object UrlFormatter {

    fun buildUrlString(url: URL): String {
        val path = url.path
        val query = url.query
        // Only the path and query are joined; scheme and host are left out. For example, "/a" and
        // "b=1" give "/a?b=1", an empty non-null query leaves a trailing "?", and a missing path is "/".
        return buildString {
            append(if (path.isNullOrEmpty()) "/" else path)
            if (query != null) {
                append("?")
                append(query)
            }
        }
    }
}
