package com.quamerel.app.birthday

import java.util.Calendar

object DateUtils {

    /**
     * Today as [year, month (1-based), day of month], read from the device clock at each call.
     */
    fun getCurrentDate(): IntArray {
        val calendar = Calendar.getInstance()
        return intArrayOf(
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH] + 1,
            calendar[Calendar.DAY_OF_MONTH]
        )
    }
}
