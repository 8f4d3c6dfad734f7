package com.yandex.mobile.ads.impl

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

internal class KeyboardUtils {

    /** Hides the soft keyboard open for the window [view] is in. */
    fun hideKeyboard(view: View) {
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
