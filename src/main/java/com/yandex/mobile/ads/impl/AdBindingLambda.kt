/*
 * Wraps an AdItemBinding as a function that maps each AdItem through its itemMapper.
 */
package com.yandex.mobile.ads.impl

internal class AdBindingLambda(
    private val binding: AdItemBinding
) : (AdItem) -> Any? {

    override fun invoke(adItem: AdItem): Any? {
        return binding.itemMapper.map(adItem)
    }
}
