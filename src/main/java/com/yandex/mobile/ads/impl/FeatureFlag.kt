package com.yandex.mobile.ads.impl

/** A switchable SDK feature and whether it is on unless set. */
enum class FeatureFlag(val enabledByDefault: Boolean) {
    FALLBACK_FOR_VIDEO(false),
}
