package com.yandex.mobile.ads.impl

/** Hands each callback on to the given callbacks. */
open class InstreamAdCallbacksAdapter(callbacks: InstreamAdCallbacks) : InstreamAdCallbacks by callbacks
