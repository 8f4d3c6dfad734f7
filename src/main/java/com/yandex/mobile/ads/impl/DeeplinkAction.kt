package com.yandex.mobile.ads.impl

/** An action that opens a deeplink URL. */
data class DeeplinkAction(val url: String) : Action
