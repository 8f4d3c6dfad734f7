package com.yandex.mobile.ads.impl

/**
 * Hears how a wrapper ad's VAST request ends: the ads of the document it fetched, or its error.
 * The SDK's caller hands it in.
 */
internal interface RequestListener : AdResponseListener<ParsedResponse<List<VideoAd>>>
