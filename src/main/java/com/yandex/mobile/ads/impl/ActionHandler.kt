package com.yandex.mobile.ads.impl

import android.view.View

/** Handles an action of an ad's link clicked in a view. */
interface ActionHandler {
    fun handleAction(view: View, action: Action): ActionResult
}
