/*
 * Treats null and a zero-length sequence alike as empty. A string of spaces is not empty.
 */
package com.common.util

object StringUtils {
    fun isEmpty(s: CharSequence?): Boolean = s == null || s.isEmpty()
}
