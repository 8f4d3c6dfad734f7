package com.yandex.mobile.ads.impl

import android.content.Context

/** Loads one ad break: the video ads its VAST URL gives, made into a loaded break. */
internal class AdBreaksLoader(
    private val sdkEnvironmentModule: SdkEnvironmentModule,
    private val videoAdLoader: VideoAdLoader,
) {

    fun loadAdBreak(context: Context, adBreak: AdBreak, listener: AdResponseListener<CoreInstreamAdBreak>) {
        videoAdLoader.loadVideoAds(context, adBreak.vastUrl) { result ->
            when (result) {
                is LoadResult.Success -> listener.onSuccess(CoreInstreamAdBreak(adBreak, result.result))
                is LoadResult.Error -> listener.onError(result.error)
            }
        }
    }
}
