package com.yandex.mobile.ads.impl

import android.content.Context

/**
 * The environment loads run in: the SDK's environment module and the ad host the configuration names.
 */
internal class EnvironmentProvider(val sdkEnvironmentModule: SdkEnvironmentModule) {

    fun adHost(context: Context): String? = AdsSdk.getInstance().getConfiguration(context)?.adHost
}
