/*
 * Result of a video ad load, holding either a list of ads or error info.
 */
package com.yandex.mobile.ads.impl

internal sealed class LoadResult {

    public data class Success(val result: List<VideoAd>) : LoadResult()

    public data class Error(val error: ErrorInfo) : LoadResult()

}
