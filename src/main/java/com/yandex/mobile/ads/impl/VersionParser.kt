package com.yandex.mobile.ads.impl

/**
 * Parses a dotted version ("7.4.0"): each part a whole number, or else no version (null).
 */
class VersionParser {

    fun parse(version: String): Version? {
        val parts = version.trim().split('.').map { part ->
            part.takeIf { it.isNotEmpty() && it.all(Char::isDigit) }?.toIntOrNull() ?: return null
        }
        return Version(parts)
    }

    /** Compared part by part from the left; a missing part counts as 0, so 7.4 equals 7.4.0. */
    class Version(private val parts: List<Int>) : Comparable<Version> {

        override fun compareTo(other: Version): Int {
            for (i in 0 until maxOf(parts.size, other.parts.size)) {
                val difference = parts.getOrElse(i) { 0 }.compareTo(other.parts.getOrElse(i) { 0 })
                if (difference != 0) return difference
            }
            return 0
        }
    }
}
