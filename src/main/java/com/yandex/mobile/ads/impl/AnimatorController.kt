package com.yandex.mobile.ads.impl

/** Starts and cancels an animation of a view. */
interface AnimatorController<T> {
    fun start(view: T)

    fun cancel()
}
