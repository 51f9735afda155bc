package com.quamerel.app.birthday

import android.icu.util.ChineseCalendar
import java.util.GregorianCalendar
import java.util.TimeZone

/**
 * Solar to Chinese lunar dates. The calendar work is the platform's ICU ChineseCalendar (API 24+);
 * this object only names the result.
 */
object LunarCalendar {

    private val monthNames = arrayOf("正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊")

    private val numerals = arrayOf("一", "二", "三", "四", "五", "六", "七", "八", "九", "十")

    /**
     * [lunar month name, lunar day name] of a solar date (month 1-based), e.g. 2024-2-10 gives
     * ["正月", "初一"]; a leap month is prefixed 闰.
     */
    fun solarToLunar(year: Int, month: Int, day: Int): Array<String> {
        // Both calendars read the instant in UTC, so the device's time zone cannot shift the day;
        // ICU places the lunar months by China's time itself.
        val solar = GregorianCalendar(TimeZone.getTimeZone("UTC"))
        solar.clear()
        solar.set(year, month - 1, day, 12, 0)
        val chinese = ChineseCalendar()
        chinese.timeZone = android.icu.util.TimeZone.getTimeZone("UTC")
        chinese.timeInMillis = solar.timeInMillis
        val lunarMonth = chinese.get(ChineseCalendar.MONTH)
        val isLeap = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1
        val lunarDay = chinese.get(ChineseCalendar.DAY_OF_MONTH)
        val monthName = (if (isLeap) "闰" else "") + monthNames[lunarMonth] + "月"
        return arrayOf(monthName, dayName(lunarDay))
    }

    /**
     * 初一..初十, 十一..十九, 二十, 廿一..廿九, 三十.
     */
    private fun dayName(day: Int): String {
        return when {
            day <= 10 -> "初" + numerals[day - 1]
            day < 20 -> "十" + numerals[day - 11]
            day == 20 -> "二十"
            day < 30 -> "廿" + numerals[day - 21]
            else -> "三十"
        }
    }
}
