/*
 * Formats today's date as year-month-day, with zero-padded month and day.
 */
package com.common.util

import java.text.SimpleDateFormat
import java.util.Date

object DateUtil {
    fun getTodayTime(): String = SimpleDateFormat("yyyy-MM-dd").format(Date())
}
