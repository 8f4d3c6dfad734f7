package com.yandex.mobile.ads.impl

/** Whether an action was handled. */
data class ActionResult(val handled: Boolean)
