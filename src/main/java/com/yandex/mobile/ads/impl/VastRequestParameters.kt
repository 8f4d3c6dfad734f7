package com.yandex.mobile.ads.impl

import android.content.Context

/**
 * The network parameters of a VAST request: the environment's network settings.
 */
internal class VastRequestParameters(context: Context, networkSettings: NetworkSettings)
