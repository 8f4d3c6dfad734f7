package com.yandex.mobile.ads.impl

/** An image asset's viewability, with the kind of image value shown (null: unknown). */
internal class ImageViewability(isViewable: Boolean, size: Size?, val valueType: ValueType?) : AssetViewability(isViewable, size) {

    enum class ValueType(val value: String) { IMAGE("image"), SMART_CENTER("smart_center") }
}
