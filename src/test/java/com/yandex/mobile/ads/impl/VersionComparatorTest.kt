/*
 * Fixes isVersionAtLeast: a null or blank minimum allows any version, parts compare as numbers, a
 * missing trailing part counts as equal, and an unparsable version or minimum passes.
 */
package com.yandex.mobile.ads.impl

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class VersionComparatorTest {

    private val comparator = VersionComparator(VersionParser())

    @Test
    fun noMinimumAllowsAnyVersion() {
        assertTrue(comparator.isVersionAtLeast("1.0", null))
        assertTrue(comparator.isVersionAtLeast("1.0", " "))
    }

    @Test
    fun versionsCompareNumberByNumber() {
        // 10 is greater than 9 as a number.
        assertTrue(comparator.isVersionAtLeast("7.10.0", "7.9.5"))
        assertFalse(comparator.isVersionAtLeast("7.4.0", "7.4.1"))
        assertTrue(comparator.isVersionAtLeast("7.4", "7.4.0"))
    }

    @Test
    fun versionThatDoesNotParsePasses() {
        assertTrue(comparator.isVersionAtLeast("7.x", "8.0"))
        assertTrue(comparator.isVersionAtLeast("1.0", "8.0-beta"))
    }
}
