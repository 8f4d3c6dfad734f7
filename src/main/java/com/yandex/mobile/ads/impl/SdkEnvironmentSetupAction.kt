package com.yandex.mobile.ads.impl

import android.content.Context

/**
 * The SDK's set-up: installs the crash handler and starts the ANR monitor, each as the
 * configuration says, both reporting through the module's event reporter.
 */
internal class SdkEnvironmentSetupAction(
    private val context: Context,
    private val sdkEnvironmentModule: SdkEnvironmentModule,
) {

    fun run() {
        val reporter = sdkEnvironmentModule.eventReporter
        UncaughtExceptionHandlerInstaller.install(context, reporter)
        AnrMonitorStarter.start(context, reporter)
    }
}
