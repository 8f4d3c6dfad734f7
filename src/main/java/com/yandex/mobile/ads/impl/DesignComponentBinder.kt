package com.yandex.mobile.ads.impl

import android.view.ViewGroup

/** Binds a native ad's design into the view its layout was inflated into. */
fun interface DesignComponentBinder<V : ViewGroup> {
    fun bindDesignComponent(view: V)
}
