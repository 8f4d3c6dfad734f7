/*
 * Turns an ad item into its view's bound value, possibly null.
 */
package com.yandex.mobile.ads.impl

internal fun interface AdItemMapper {

    fun map(adItem: AdItem): Any?
}
