package com.yandex.mobile.ads.impl

import android.app.Dialog

/** Dismisses the dialog if it is showing; a window already gone (its activity finished) is only logged. */
internal fun Dialog.dismissSafely() {
    try {
        if (isShowing) dismiss()
    } catch (e: IllegalArgumentException) {
        AdLogger.error()
    }
}
