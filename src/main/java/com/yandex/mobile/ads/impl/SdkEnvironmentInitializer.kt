/*
 * Runs the SDK environment setup action asynchronously in the held scope with the setup coroutine
 * context; initialize() returns before the setup finishes.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SdkEnvironmentInitializer(
    private val coroutineScope: CoroutineScope = AppCoroutineScopes.create(),
) {
    fun initialize(context: Context, sdkEnvironmentModule: SdkEnvironmentModule) {
        coroutineScope.launch(context = SdkSetupCoroutineContext()) {
            SdkEnvironmentSetupAction(
                context = context,
                sdkEnvironmentModule = sdkEnvironmentModule,
            ).run()
        }
    }
}
