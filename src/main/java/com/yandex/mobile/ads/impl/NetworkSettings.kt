package com.yandex.mobile.ads.impl

/**
 * The settings the SDK's requests go out with; none beyond the HTTP stack's own here.
 */
class NetworkSettings
