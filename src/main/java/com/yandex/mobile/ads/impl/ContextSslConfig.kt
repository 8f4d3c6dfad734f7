package com.yandex.mobile.ads.impl

import android.content.Context

/**
 * The SSL set-up of a context's app. The platform applies the app's own network security config,
 * so the trust manager needs nothing more from it than the app it is for.
 */
internal class ContextSslConfig(context: Context)
