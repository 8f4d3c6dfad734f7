package com.yandex.mobile.ads.impl

/** Wraps the view V a video asset A plays in: prepares, configures, resets and releases it. */
internal interface VideoViewWrapper<V, A> {
    fun reset()

    fun configure(asset: Asset<*>, viewConfigurator: ViewConfigurator, video: A?)

    fun release()

    fun canPlay(video: A): Boolean

    fun prepare(video: A)
}
