package com.yandex.mobile.ads.impl

/** Holds the binding of the players while one is bound (null: none). */
internal class BindingControllerHolder(private val playerBinding: InstreamPlayerBinding?)
