package com.yandex.mobile.ads.impl

/**
 * Handed to the banner's creator for its content controllers; none of its members is called yet.
 */
internal class BannerAdContentControllerFactory
