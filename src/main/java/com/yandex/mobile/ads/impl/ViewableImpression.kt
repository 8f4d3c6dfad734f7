package com.yandex.mobile.ads.impl

/**
 * @param viewableUrls List of viewable impression endpoints.
 */
data class ViewableImpression(val viewableUrls: List<String>)
