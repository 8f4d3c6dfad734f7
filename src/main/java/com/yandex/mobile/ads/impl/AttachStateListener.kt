package com.yandex.mobile.ads.impl

/** Hears a view being attached to and detached from its window. */
interface AttachStateListener {
    fun onAttached()

    fun onDetached()
}
