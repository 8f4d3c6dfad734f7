package com.yandex.mobile.ads.impl

/** Whether the SDK's requests and responses are logged for the debug panel. */
object NetworkDebugSettings {

    @Volatile
    var isEnabled: Boolean = false
}
