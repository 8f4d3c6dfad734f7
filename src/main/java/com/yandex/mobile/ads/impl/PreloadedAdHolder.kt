/*
 * Bundles a preloaded video ad with its creative, media file, caller data and an optional cache
 * entry.
 */
package com.yandex.mobile.ads.impl

internal class PreloadedAdHolder<T>(
    val creative: VastCreative,
    val vastVideoAd: VideoAd,
    val mediaFile: MediaFile,
    val data: T,
    val preloadOptions: SocialAdInfo?,
    val preloadRequestId: String,
    val cacheEntry: CacheEntry?
)
