/*
 * Checks that isUpdata returns true only when the second version is newer. Dotted parts are
 * compared as numbers in order, so 1.2.10 beats 1.2.9, and a missing part counts as zero, so 1.2
 * equals 1.2.0.
 */
package com.common.util

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class VersionUtilsTest {

    @Test
    fun comparesDottedVersionsPartByPart() {
        assertTrue(VersionUtils.isUpdata("1.2.9", "1.2.10"))
        assertTrue(VersionUtils.isUpdata("1.9", "2.0.0"))
        assertTrue(VersionUtils.isUpdata("1.2", "1.2.1"))
        assertFalse(VersionUtils.isUpdata("1.2.10", "1.2.9"))
        assertFalse(VersionUtils.isUpdata("1.2", "1.2.0"))
        assertFalse(VersionUtils.isUpdata("2.0.0", "1.99.99"))
    }
}
