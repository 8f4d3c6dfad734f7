package com.yandex.mobile.ads.impl

/**
 * Something valid until a moment: [expiresAtTimestampMillis], in System.currentTimeMillis() time.
 */
interface Expirable {

    val expiresAtTimestampMillis: Long
}
