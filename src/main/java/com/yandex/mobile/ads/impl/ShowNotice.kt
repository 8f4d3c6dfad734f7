/*
 * Holds the settings of one show notice: visibility percent, delay, type and an optional url, with
 * value-based equality over all four fields.
 */
package com.yandex.mobile.ads.impl

class ShowNotice(
    val visibilityPercent: Int,
    val delay: Long,
    val type: ShowNoticeType,
    val url: String?,
) {
    /**
     * Delegates to the Int constructor, so it also yields 0, 0L, UNDEFINED and null.
     */
    constructor()
        : this(0)

    // The argument is ignored; every field takes its default value.
    constructor(ignored: Int)
        : this(0, 0L, ShowNoticeType.UNDEFINED, null)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShowNotice) return false

        if (delay != other.delay) return false
        if (url != other.url) return false
        if (visibilityPercent != other.visibilityPercent) return false
        if (type != other.type) return false

        return true
    }

    /**
     * A null url contributes 0 here, since Kotlin's hashCode on a nullable value returns 0 for
     * null.
     */
    override fun hashCode(): Int {
        var result = delay.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + visibilityPercent
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "ShowNotice(delay=$delay, url=$url, visibilityPercent=$visibilityPercent, type=$type)"
    }
}
