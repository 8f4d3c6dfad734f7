package com.yandex.mobile.ads.impl

import android.content.Context

/** The instream creative a presenter shows, with the configuration it was loaded under. */
internal class InstreamCreativeLoader(
    val appContext: Context,
    val sdkEnvironmentModule: SdkEnvironmentModule,
    val creative: VastCreative,
    val adConfiguration: AdConfiguration,
)
