package com.quamerel.app.birthday

import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.TimeZone

/**
 * Date helpers for the reminder screens. Text dates are "y-M-d" or "y-M-d H:m" with 1-based,
 * unpadded months; day counts are calendar days in the device's time zone, so a DST change does not
 * shift them.
 */
object DateUtils2 {

    private const val DAY_MILLIS = 24 * 60 * 60 * 1000L

    private const val ZODIAC = "鼠牛虎兔龙蛇马羊猴鸡狗猪"

    /**
     * First day of each sign, by month; a day before it still belongs to the previous sign.
     */
    private val starStartDays = intArrayOf(20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22)

    private val stars = arrayOf(
        "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
        "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"
    )

    /**
     * Whether now lies within [start, end], both ends included.
     */
    fun isEffectiveDate(now: Date, start: Date, end: Date): Boolean {
        return now.time >= start.time && now.time <= end.time
    }

    /**
     * Days from today until the next occurrence of the month and day of "y-M-d" (the year is not
     * used): 0 when it is today. Feb 29 falls on Mar 1 in a common year.
     */
    fun getBirthDay(date: String): Int {
        val (_, month, day) = parseDate(date)
        val now = GregorianCalendar()
        val today = epochDay(now)
        val year = now[Calendar.YEAR]
        // The lenient calendar rolls Feb 29 of a common year over to Mar 1.
        var next = epochDay(GregorianCalendar(year, month - 1, day))
        if (next < today) {
            next = epochDay(GregorianCalendar(year + 1, month - 1, day))
        }
        return (next - today).toInt()
    }

    /**
     * Whole calendar days from a to b: positive when b is later.
     */
    fun differentDays(a: Date, b: Date): Int {
        return (epochDay(calendarOf(b)) - epochDay(calendarOf(a))).toInt()
    }

    /**
     * Whether the date "y-M-d" is not in the future; today counts.
     */
    fun isBeforeDate(date: String): Boolean {
        val (year, month, day) = parseDate(date)
        return epochDay(GregorianCalendar(year, month - 1, day)) <= epochDay(GregorianCalendar())
    }

    /**
     * Whether the time "y-M-d H:m" is now or later, to the minute: a begin time not yet passed.
     */
    fun isAfterAndEqual(time: String): Boolean {
        return !parseMinute(time).before(currentMinute())
    }

    /**
     * Whether now is at or before the time "y-M-d H:m", to the minute: an end time not yet passed.
     */
    fun isBeforeAndEqual(time: String): Boolean {
        return !currentMinute().after(parseMinute(time))
    }

    /**
     * The constellation of a month (1-based) and day, e.g. 白羊座 for Mar 21 to Apr 19.
     */
    fun star(month: Int, day: Int): String {
        return if (day < starStartDays[month - 1]) stars[month - 1] else stars[month]
    }

    /**
     * The zodiac animal of a solar year, counted from 1900 (鼠).
     */
    fun chineseZodiac(year: Int): String {
        return ZODIAC[((year - 1900) % 12 + 12) % 12].toString()
    }

    /**
     * The weekday of a date (month 1-based), "周一".."周日".
     */
    fun getWeek(year: Int, month: Int, day: Int): String {
        val calendar = GregorianCalendar(year, month - 1, day)
        // Calendar.DAY_OF_WEEK (Sunday = 1) to a Monday-based index
        return AlarmScheduler.weekDays[(calendar[Calendar.DAY_OF_WEEK] + 5) % 7]
    }

    /**
     * [year, month, day] of "y-M-d" (or the date part of "y-M-d H:m").
     */
    private fun parseDate(date: String): IntArray {
        val parts = date.trim().split(" ")[0].split("-")
        return intArrayOf(parts[0].trim().toInt(), parts[1].trim().toInt(), parts[2].trim().toInt())
    }

    private fun parseMinute(time: String): Calendar {
        val (year, month, day) = parseDate(time)
        val clock = time.trim().split(" ").last().split(":")
        return GregorianCalendar(year, month - 1, day, clock[0].trim().toInt(), clock[1].trim().toInt())
    }

    private fun currentMinute(): Calendar {
        val calendar = GregorianCalendar()
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar
    }

    private fun calendarOf(date: Date): Calendar {
        val calendar = GregorianCalendar()
        calendar.time = date
        return calendar
    }

    /**
     * Days since 1970-01-01 of the calendar's local date, counted in UTC so every day is 24 hours.
     */
    private fun epochDay(calendar: Calendar): Long {
        val utc = GregorianCalendar(TimeZone.getTimeZone("UTC"))
        utc.clear()
        utc.set(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
        // UTC midnights are whole multiples of a day, so the division is exact, before 1970 too.
        return utc.timeInMillis / DAY_MILLIS
    }
}
