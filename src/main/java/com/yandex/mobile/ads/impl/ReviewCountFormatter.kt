package com.yandex.mobile.ads.impl

import java.text.NumberFormat

/**
 * Formats a review count for display, its digits grouped as the locale groups them ("12345" gives
 * "12,345" in English). Text that is not a whole number is a parse error.
 */
internal class ReviewCountFormatter {

    @Throws(NativeAdParseException::class)
    fun format(reviewCount: String): String = NumberFormat.getIntegerInstance()
        .format(reviewCount.toLongOrNull() ?: throw NativeAdParseException("Review count is no number: $reviewCount"))
}
