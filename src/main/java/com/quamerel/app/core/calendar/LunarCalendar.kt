package com.quamerel.app.core.calendar

import android.icu.util.ChineseCalendar
import android.icu.util.TimeZone
import java.util.Calendar
import android.icu.util.Calendar as IcuCalendar

/**
 * A day read on the Chinese lunisolar calendar (the platform's ChineseCalendar). [calendar] holds
 * the same day on the Gregorian calendar. [year] is the Gregorian year in which the lunar year
 * begins, [month] runs 1 to 12 and [isLeapMonth] marks the leap month that repeats it.
 */
class LunarCalendar(calendar: Calendar) {
    val calendar: Calendar = calendar.clone() as Calendar
    val year: Int
    val month: Int
    val isLeapMonth: Boolean
    val day: Int

    init {
        val chinese = chinese()
        chinese.timeInMillis = this.calendar.timeInMillis
        year = lunarYear(chinese)
        month = chinese[IcuCalendar.MONTH] + 1
        isLeapMonth = chinese[IcuCalendar.IS_LEAP_MONTH] == 1
        day = chinese[IcuCalendar.DAY_OF_MONTH]
    }

    companion object {
        /** ChineseCalendar counts years from 2637 BC, in cycles of 60 (ERA) and years in the cycle (YEAR). */
        private const val YEAR_OFFSET = 2637

        private fun chinese() = ChineseCalendar(TimeZone.getTimeZone(java.util.TimeZone.getDefault().id))

        private fun lunarYear(chinese: ChineseCalendar) =
            (chinese[IcuCalendar.ERA] - 1) * 60 + chinese[IcuCalendar.YEAR] - YEAR_OFFSET

        private fun chinese(year: Int, month: Int, isLeapMonth: Boolean, day: Int): ChineseCalendar {
            val extendedYear = year + YEAR_OFFSET
            val chinese = chinese()
            chinese.clear()
            chinese[IcuCalendar.ERA] = (extendedYear - 1) / 60 + 1
            chinese[IcuCalendar.YEAR] = (extendedYear - 1) % 60 + 1
            chinese[IcuCalendar.MONTH] = month - 1
            chinese[IcuCalendar.IS_LEAP_MONTH] = if (isLeapMonth) 1 else 0
            chinese[IcuCalendar.DAY_OF_MONTH] = day
            chinese[IcuCalendar.HOUR_OF_DAY] = 12
            return chinese
        }

        /** The Gregorian day (at noon) of the given lunar date. */
        fun toGregorian(year: Int, month: Int, isLeapMonth: Boolean, day: Int): Calendar {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = chinese(year, month, isLeapMonth, day).timeInMillis
            return calendar
        }

        /** The months of a lunar year in order, the leap month included, as (month, isLeapMonth). */
        fun monthsOf(year: Int): List<Pair<Int, Boolean>> {
            val chinese = chinese(year, 1, false, 1)
            val months = ArrayList<Pair<Int, Boolean>>()
            while (lunarYear(chinese) == year) {
                months.add(chinese[IcuCalendar.MONTH] + 1 to (chinese[IcuCalendar.IS_LEAP_MONTH] == 1))
                chinese.add(IcuCalendar.MONTH, 1)
            }
            return months
        }

        /** 29 or 30. */
        fun daysIn(year: Int, month: Int, isLeapMonth: Boolean): Int =
            chinese(year, month, isLeapMonth, 1).getActualMaximum(IcuCalendar.DAY_OF_MONTH)
    }
}
