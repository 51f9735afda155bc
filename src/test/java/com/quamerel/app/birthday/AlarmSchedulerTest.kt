/*
 * Calls AlarmScheduler, DateUtils2 and LunarCalendar directly and reads what lands in
 * Robolectric's shadow AlarmManager. arm builds a schedule with id 4 from a Calendar and lets the
 * caller change it. It then arms the schedule through scheduleNextSchedule and returns the single
 * alarm cut to the whole minute, to compare with at(), which builds local whole-minute times
 * counted from today. The checks cover reminder lead units, the weekday bit mask, the repeat and
 * sign rules, and date helpers around a year end.
 */
package com.quamerel.app.birthday

import android.app.AlarmManager
import android.content.Context
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.util.*

@RunWith(RobolectricTestRunner::class)
class AlarmSchedulerTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    /** Arms a schedule beginning at [begin] and returns the minute its alarm is set for, or null when none is. */
    private fun arm(begin: Calendar, vararg reminds: Remind, edit: Schedule.() -> Unit = {}): Date? {
        val schedule = AlarmScheduler.createNewSchedule().apply {
            id = 4; remindList = arrayListOf(*reminds)
            // Calendar months count from 0, Schedule months from 1.
            beginYear = begin[Calendar.YEAR]; beginMonth = begin[Calendar.MONTH] + 1; beginDay = begin[Calendar.DAY_OF_MONTH]
            beginHour = begin[Calendar.HOUR_OF_DAY]; beginMinute = begin[Calendar.MINUTE]
            // Runs last, so a test can override any field set above.
            edit()
        }
        AlarmScheduler.scheduleNextSchedule(schedule)
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // singleOrNull gives null when no alarm is set and also when more than one is; dividing by
        // 60_000 and multiplying back drops seconds and milliseconds.
        return shadowOf(manager).scheduledAlarms.singleOrNull()?.let { Date(it.triggerAtMs / 60_000 * 60_000) }
    }

    /** [days] from today (after moving [month] months on to their [day]th) at hour:minute. */
    private fun at(days: Int, hour: Int, minute: Int, month: Int = 0, day: Int = 0) = Calendar.getInstance().apply {
        // The day is set after the month moves. From 31 January, month 1 and day 10 give 10
        // February, whatever clamping the month step did.
        add(Calendar.MONTH, month)
        if (day > 0) set(Calendar.DAY_OF_MONTH, day)
        add(Calendar.DAY_OF_MONTH, days)
        set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }

    @Test
    fun reminderAcrossMonthEndIsArmedItsLeadBeforeTheBegin() {
        // The 10th of next month and of the month after: one of them spans months of unequal length.
        for (month in 1..2) {
            val begin = at(0, 9, 30, month, 10)
            assertEquals(Date(begin.timeInMillis - 15 * 60_000), arm(begin, Remind(3, 15)))
        }
    }

    @Test
    fun reminderOffsetsCountInMinutesHoursOrDays() {
        val begin = at(3, 10, 0)
        val t = begin.timeInMillis
        assertEquals(Date(t - 30 * 60_000), arm(begin, Remind(9, 30, 1)))
        assertEquals(Date(t - 2 * 3_600_000), arm(begin, Remind(9, 2, 2)))
        assertEquals(Date(t - 86_400_000), arm(begin, Remind(9, 1, 3)))
        // "No reminder" is skipped; from the last, the first lead still ahead wins (10 days is past).
        assertEquals(Date(t - 60 * 60_000), arm(begin, Remind(1, 0), Remind(5, 60)))
        assertEquals(Date(t - 15 * 60_000), arm(begin, Remind(3, 15), Remind(9, 10, 3)))
    }

    @Test
    fun repeatRuleFollowsWeekdayMasksAndSentinels() {
        // Bit 0 is Monday through bit 6, Sunday. 31 sets bits 0 to 4, Monday to Friday, and 69 is
        // 1 + 4 + 64: Monday, Wednesday and Sunday. The today and tomorrow sentinels read as no
        // repeat.
        assertEquals(
            listOf("无重复", "无重复", "每天", "周一到周五", "周一 周三 周日"),
            listOf(AlarmScheduler.TODAY_BIT, AlarmScheduler.TOMORROW_BIT, 127, 31, 69).map { AlarmScheduler.getAlarmSelectedDaysString(it) }
        )
        // Maps Calendar's Sunday = 1 … Saturday = 7 onto that bit order: Monday, 2, becomes 0 and
        // Sunday, 1, becomes 6.
        val weekday = (Calendar.getInstance()[Calendar.DAY_OF_WEEK] + 5) % 7
        val minutes = AlarmScheduler.getCurrentDayMinutes()
        // The begin is yesterday, so no reminder is ahead and the only alarm is the repeat one,
        // expected inDays from today at time minutes past midnight.
        fun repeat(days: Int, time: Int, inDays: Int) = assertEquals(
            at(inDays, time / 60, time % 60).time,
            arm(at(-1, 0, 0)) { repeatSetting = 2; this.days = days; timeInMinutes = time }
        )
        repeat(AlarmScheduler.TODAY_BIT, minutes + 5, 0)
        repeat(AlarmScheduler.TOMORROW_BIT, minutes + 5, 1)
        // shl binds more loosely than % in Kotlin, so this is tomorrow's bit, and the alarm is
        // expected at 00:30 tomorrow.
        repeat(1 shl (weekday + 1) % 7, 30, 1)
        // Today's weekday with its time passed goes to next week.
        repeat(1 shl weekday, minutes - 1, 7)
    }

    @Test
    fun repeatAlarmKeepsTheReminderAlarm() {
        val begin = at(3, 10, 0)
        val time = AlarmScheduler.getCurrentDayMinutes() + 5
        // An everyday repeat five minutes ahead and a reminder 15 minutes before a begin three
        // days out stay armed together as two alarms, sorted by time.
        arm(begin, Remind(3, 15)) { repeatSetting = 1; days = AlarmScheduler.EVERYDAY_BIT; timeInMinutes = time }
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE) as AlarmManager
        assertEquals(
            listOf(at(0, time / 60, time % 60).timeInMillis, begin.timeInMillis - 15 * 60_000),
            shadowOf(manager).scheduledAlarms.map { it.triggerAtMs / 60_000 * 60_000 }.sorted()
        )
    }

    @Test
    fun signedOrPassedScheduleGetsNoAlarm() {
        // With iSign set there is no alarm, though the 15-minute reminder two days ahead is still
        // to come.
        assertNull(arm(at(2, 10, 0), Remind(3, 15)) { iSign = true; repeatSetting = 1; days = AlarmScheduler.TOMORROW_BIT })
        // A today-only repeat whose minute has come, as when it is armed again right after firing.
        assertNull(arm(at(-1, 0, 0)) { repeatSetting = 2; days = AlarmScheduler.TODAY_BIT; timeInMinutes = AlarmScheduler.getCurrentDayMinutes() })
    }

    @Test
    fun dateHelpersAcrossYearEnd() {
        val dec30 = GregorianCalendar(2024, 11, 30).time
        val jan2 = GregorianCalendar(2025, 0, 2).time
        // Day differences are signed and cross the year end: 30 December to 2 January is 3, and
        // the other way is −3.
        assertEquals(listOf(3, -3), listOf(DateUtils2.differentDays(dec30, jan2), DateUtils2.differentDays(jan2, dec30)))
        assertEquals("周二周三", DateUtils2.getWeek(2024, 12, 31) + DateUtils2.getWeek(2025, 1, 1))
        // Sign edges: 22 December and 19 January both give 摩羯座, and 20 January starts 水瓶座.
        assertEquals("摩羯座摩羯座水瓶座", DateUtils2.star(12, 22) + DateUtils2.star(1, 19) + DateUtils2.star(1, 20))
        assertEquals("龙蛇", DateUtils2.chineseZodiac(2024) + DateUtils2.chineseZodiac(2025))

        val text = { c: Calendar -> "${c[Calendar.YEAR]}-${c[Calendar.MONTH] + 1}-${c[Calendar.DAY_OF_MONTH]}" }
        val today = Calendar.getInstance()
        val yesterday = at(-1, 23, 59)
        // Date strings are year-month-day without zero padding; today's date is 0 days away.
        assertEquals(0, DateUtils2.getBirthDay(text(today)))
        // Yesterday's date comes round again next year.
        val next = at(-1, 0, 0).apply { add(Calendar.YEAR, 1) }
        assertEquals(DateUtils2.differentDays(today.time, next.time), DateUtils2.getBirthDay(text(yesterday)))
        val now = "${text(today)} ${today[Calendar.HOUR_OF_DAY]}:${today[Calendar.MINUTE]}"
        assertTrue(DateUtils2.isAfterAndEqual(now) && DateUtils2.isBeforeAndEqual(now))
        val past = "${text(yesterday)} 23:59"
        assertFalse(DateUtils2.isAfterAndEqual(past) || DateUtils2.isBeforeAndEqual(past))
    }

    @Test
    fun lunarNamesOfKnownDates() {
        // Known lunar dates, including the first day of a leap second month in 2023.
        assertEquals(
            listOf("正月初一", "闰二月初一", "冬月初十", "腊月廿九", "八月十五"),
            listOf(intArrayOf(2024, 2, 10), intArrayOf(2023, 3, 22), intArrayOf(2023, 12, 22), intArrayOf(2025, 1, 28), intArrayOf(2024, 9, 17))
                .map { LunarCalendar.solarToLunar(it[0], it[1], it[2]).joinToString("") }
        )
    }
}
