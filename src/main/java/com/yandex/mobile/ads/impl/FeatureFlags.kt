package com.yandex.mobile.ads.impl

import android.content.Context

/** The SDK's feature switches, kept in its preferences by the flag's name. */
object FeatureFlags {
    fun isEnabled(context: Context, flag: FeatureFlag): Boolean =
        context.getSharedPreferences("feature_flags", Context.MODE_PRIVATE).getBoolean(flag.name, flag.enabledByDefault)
}
