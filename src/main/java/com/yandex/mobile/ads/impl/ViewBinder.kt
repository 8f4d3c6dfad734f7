package com.yandex.mobile.ads.impl

import android.view.View

/** Binds values to a view and tells whether a view already shows a value. */
internal abstract class ViewBinder(view: View) {
    open fun unbindView(view: View) = Unit

    abstract fun bindView(view: View, value: Any)

    abstract fun isValidForView(view: View, value: Any): Boolean
}
