package com.yandex.mobile.ads.impl

/**
 * An image is valid with a URL and a positive width and height.
 */
internal class ImageAssetValueValidator {

    fun isValid(imageValue: ImageValue) = imageValue.url.isNotEmpty() && imageValue.width > 0 && imageValue.height > 0
}
