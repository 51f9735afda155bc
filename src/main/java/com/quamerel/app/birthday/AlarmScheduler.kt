/*
 * Schedules and cancels exact alarm-clock broadcasts for schedules, birthdays and commemoration
 * days. All of them go to ScheduleReminderReceiver through AlarmManagerCompat.setAlarmClock, with
 * one shared show intent that opens AlarmTabActivity on its alarm tab. scheduleNextSchedule turns
 * a Schedule's begin time, reminder list, end date and weekday bit mask into second offsets from
 * now, and setupScheduleClock adds those offsets to the current wall-clock time. Each kind of item
 * uses its own intent action, so PendingIntents with the same numeric id do not replace one
 * another. The same string keys serve as intent extras and as PreferenceUtil keys for the stored
 * ids.
 */
package com.quamerel.app.birthday

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.core.app.AlarmManagerCompat

import com.appcore.app.AppContext
import com.alarm.ui.AlarmTabActivity
import com.ralrazo.app.core.receiver.ScheduleReminderReceiver
import com.common.util.PreferenceUtil

import java.util.Calendar
import java.util.Date

import kotlin.math.pow

object AlarmScheduler {

    const val HOUR_MINUTES = 60

    const val DAY_MINUTES = 24 * HOUR_MINUTES

    const val WEEK_MINUTES = 7 * DAY_MINUTES

    /**
     * Months and years use fixed 30- and 365-day lengths, so MONTH_MINUTES is 43200 and
     * YEAR_MINUTES is 525600.
     */
    const val MONTH_MINUTES = 30 * DAY_MINUTES

    const val YEAR_MINUTES = 365 * DAY_MINUTES

    /**
     * The second-based counterparts follow: DAY_SECONDS is 1440 * 60 = 86400, and YEAR_SECONDS is
     * 31536000, which still fits in an Int.
     */
    const val MINUTE_SECONDS = 60

    const val HOUR_SECONDS = HOUR_MINUTES * MINUTE_SECONDS

    const val DAY_SECONDS = DAY_MINUTES * MINUTE_SECONDS

    const val WEEK_SECONDS = WEEK_MINUTES * MINUTE_SECONDS

    const val MONTH_SECONDS = MONTH_MINUTES * MINUTE_SECONDS

    const val YEAR_SECONDS = YEAR_MINUTES * MINUTE_SECONDS

    /**
     * This key names the schedule id extra and is also the PreferenceUtil key used by
     * setScheduleId and getScheduleId.
     */
    const val SCHEDULE_ID = "schedule_id"

    const val ALARM_ID = "alarm_id"

    const val SCHEDULE_REPEAT = "schedule_repeat"

    const val OPEN_TAB = "open_tab"

    const val TAB_ALARM = 1

    const val TAB_TIMER = 4

    const val BIRTHDAY_ID = "birthday_id"

    const val BIRTHDAY_STATE = "birthday_state"

    /**
     * This is the fixed request code of the show intent, so every alarm clock shares a single
     * PendingIntent for it.
     */
    const val OPEN_ALARMS_TAB_INTENT_ID = 9996

    const val ALARM_NOTIF_ID = 9998

    const val COMMEMORATION_DAY_ID = "commemoration_day_id"

    const val COMMEMORATION_DAY_STATE = "commemoration_day_state"

    const val TIMER_NOTIF_ID = 9999

    const val TIMER_RUNNING_NOTIF_ID = 10000

    /**
     * These negative markers in a schedule's days field mean a one-off alarm; weekday masks run
     * from 0 to 127, so the two never overlap.
     */
    const val TODAY_BIT = -1

    const val TOMORROW_BIT = -2

    /**
     * Bit n marks weekday n, with Monday as 0. scheduleNextSchedule tests bits as 2^index, so
     * Monday must stay first.
     */
    const val MONDAY_BIT = 0b00000001

    const val TUESDAY_BIT = 0b00000010

    const val WEDNESDAY_BIT = 0b00000100

    const val THURSDAY_BIT = 0b00001000

    const val FRIDAY_BIT = 0b00010000

    const val SATURDAY_BIT = 0b00100000

    const val SUNDAY_BIT = 0b01000000

    const val EVERYDAY_BIT = 0b01111111

    /**
     * The order is Monday first, the same as weekDays; getSelectedDaysString pairs the two lists
     * by index.
     */
    val dayBits = arrayListOf(
        MONDAY_BIT, TUESDAY_BIT, WEDNESDAY_BIT, THURSDAY_BIT, FRIDAY_BIT, SATURDAY_BIT, SUNDAY_BIT
    )

    val weekDays = arrayListOf(
        "周一", "周二", "周三", "周四", "周五", "周六", "周日"
    )


    /**
     * Builds a blank Schedule. DateUtils.getCurrentDate supplies today's year, month and day for
     * the date arguments, and every other argument is zero, an empty string or an empty list.
     */
    fun createNewSchedule():Schedule {
        val (year, month, day) = DateUtils.getCurrentDate()
        return Schedule(
            "",
            0,
            0,
            0,
            "",
            year,
            month,
            day,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            arrayListOf(),
            0,
            0,
            "",
            ""
        )
    }

    /**
     * Builds a blank BirthdayItem dated today, with id 0, an empty list and all three flags false.
     */
    fun createNewBirthday():BirthdayItem {
        val (year, month, day) = DateUtils.getCurrentDate()
        return BirthdayItem(
            0,
            "",
            year, month, day,
            arrayListOf(),
            false, false, false
        )
    }

    /**
     * Builds a blank CommemorationDay dated today, with id 0, an empty list and all three flags
     * false.
     */
    fun createNewCommemorationDay():CommemorationDay {
        val (year, month, day) = DateUtils.getCurrentDate()
        return CommemorationDay(
            0,
            "",
            year, month, day,
            arrayListOf(),
            false, false, false
        )
    }

    // Consecutive day ranges get a short "from-to" label, other masks list each day
    fun getAlarmSelectedDaysString(bitMask: Int): String {
        // For example, 31 is 0b0011111, Monday through Friday, so it gets a range label. 5 (Monday
        // and Wednesday) matches no case and falls through to getSelectedDaysString.
        return when (bitMask) {
            TODAY_BIT, TOMORROW_BIT -> "无重复"
            EVERYDAY_BIT -> "每天"
            3 -> "周一到周二"
            12 -> "周三到周四"
            28 -> "周三到周五"
            60 -> "周三到周六"
            124 -> "周三到周日"
            7 -> "周一到周三"
            15 -> "周一到周四"
            31 -> "周一到周五"
            63 -> "周一到周六"
            6 -> "周二到周三"
            14 -> "周二到周四"
            30 -> "周二到周五"
            62 -> "周二到周六"
            126 -> "周二到周日"
            24 -> "周四到周五"
            56 -> "周四到周六"
            120 -> "周四到周日"
            48 -> "周五到周六"
            112 -> "周五到周日"
            96 -> "周六到周日"
            else -> getSelectedDaysString(bitMask)
        }
    }

    private fun getSelectedDaysString(selectedDays: Int): String {
        // Walks the seven bits Monday first and appends each set day's label plus a space. For
        // example, 5 gives the Monday and Wednesday labels, and a mask with no weekday bits gives
        // an empty string.
        var daysStr = ""
        dayBits.forEachIndexed { index, bit ->
            if (selectedDays and bit != 0) {
                daysStr += "${weekDays[index]} "
            }
        }
        return daysStr.trim().trimEnd(' ')
    }

    /**
     * Arms at most one reminder alarm and at most one repeat alarm for the schedule. It returns at
     * once when iSign is true.
     */
    fun scheduleNextSchedule(schedule: Schedule) {
        if(schedule.iSign)
            return
        val calendar = Calendar.getInstance()
        val currentDayMinutes = getCurrentDayMinutes()
        // The reminder pass runs only when DateUtils2.isAfterAndEqual accepts the begin date-time
        // string and the reminder list is non-empty.
        if(DateUtils2.isAfterAndEqual("${schedule.beginYear}-${schedule.beginMonth}-${schedule.beginDay} ${schedule.beginHour}:${schedule.beginMinute}") && schedule.remindList != null && schedule.remindList.size > 0){
            // Walks the list from the last entry back, arms only the first reminder whose trigger
            // is still in the future, and then stops.
            for (i in schedule.remindList.size-1 downTo 0) {
                // Types 0 and 1 are skipped and never arm a reminder.
                if(schedule.remindList[i].type<=1) continue
                // Types below 9 hold minutes; custom reminders scale by customType (1 minutes, 2 hours, 3 days)
                val reminderTimeMinutes = if (schedule.remindList[i].type < 9) {
                    schedule.remindList[i].data
                } else {
                    when (schedule.remindList[i].customType) {
                        1 -> {
                            schedule.remindList[i].data
                        }
                        2 -> {
                            schedule.remindList[i].data * HOUR_MINUTES
                        }
                        3 -> {
                            schedule.remindList[i].data * DAY_MINUTES
                        }
                        else -> {
                            // An unknown customType gives a lead time of zero, so the reminder
                            // lands on the begin time itself.
                            0
                        }
                    }
                }
                // Date's constructor takes the year minus 1900 and a 0-based month. Calendar.MONTH
                // is already 0-based, while the - 1 shows that beginMonth is 1-based.
                val currentDate = Date(calendar[Calendar.YEAR]-1900,calendar[Calendar.MONTH],calendar[Calendar.DAY_OF_MONTH])
                val beginDate = Date(schedule.beginYear-1900,schedule.beginMonth-1,schedule.beginDay)
                val different = DateUtils2.differentDays(currentDate,beginDate)
                // This is the number of minutes from today's midnight to the reminder time. For
                // example, a begin time of 09:00, a 30-minute lead and differentDays returning 1
                // give 1440 + 540 - 30 = 1950.
                val scheduleTimeInMinutes = different * DAY_MINUTES + (schedule.beginHour * HOUR_MINUTES) + schedule.beginMinute - reminderTimeMinutes
                Log.e("scheduleNextSchedule",different.toString()+"  "+scheduleTimeInMinutes)
                // Subtracting the minutes since midnight makes the value relative to now; at 22:00
                // (1320) the example gives 630. Taking off the current second then lands the alarm
                // on the minute boundary.
                val triggerInMinutes = scheduleTimeInMinutes - currentDayMinutes
                if(triggerInMinutes>0) {
                    setupScheduleClock(schedule, triggerInMinutes * MINUTE_SECONDS - calendar[Calendar.SECOND])
                    break
                }
            }
        }
        // The repeat alarm is armed only when no end date is set (all three end fields are zero)
        // or when DateUtils2.isBeforeAndEqual accepts the end date-time string.
        if ((schedule.endYear==0&&schedule.endMonth==0&&schedule.enDay==0)  || (DateUtils2.isBeforeAndEqual("${schedule.endYear}-${schedule.endMonth}-${schedule.enDay} ${schedule.endHour}:${schedule.endMinute}"))) {
            // Only repeatSetting 1 or 2 arms a repeat alarm; any other value arms none.
            when (schedule.repeatSetting) {
                1, 2 -> {
                    when (schedule.days) {
                        TODAY_BIT -> {
                            // A time already passed today gets no alarm.
                            if (schedule.timeInMinutes > currentDayMinutes)
                                setupScheduleClock(schedule, (schedule.timeInMinutes - currentDayMinutes) * MINUTE_SECONDS - calendar[Calendar.SECOND], SCHEDULE_REPEAT)
                        }
                        TOMORROW_BIT -> {
                            // Adds one day to the offset. For example, 08:00 (480) seen at 22:00
                            // (1320) gives 480 - 1320 + 1440 = 600 minutes.
                            setupScheduleClock(schedule, (schedule.timeInMinutes - currentDayMinutes + 1 * DAY_MINUTES) * MINUTE_SECONDS - calendar[Calendar.SECOND], SCHEDULE_REPEAT)
                        }
                        else -> {
                            var i = 0
                            // Checks today and the next seven days, so a lone weekday whose time
                            // has already passed today is still found a week later at i = 7.
                            while (i < 8) {
                                // Calendar.DAY_OF_WEEK (Sunday = 1) to a Monday-based index into the day bits
                                val currentDay = ((calendar[Calendar.DAY_OF_WEEK] + 5) % 7)

                                // Tests the bit 2^currentDay. A Sunday gives (1 + 5) % 7 = 6,
                                // which is 64, SUNDAY_BIT.
                                if (schedule.days and (2.0.pow(currentDay.toDouble()).toInt()) != 0) {
                                    // Today counts only if its time is still ahead; any later day
                                    // counts at any time.
                                    if(schedule.timeInMinutes > currentDayMinutes || i > 0) {
                                        setupScheduleClock(
                                            schedule,
                                                (schedule.timeInMinutes - currentDayMinutes + i * DAY_MINUTES) * MINUTE_SECONDS - calendar[Calendar.SECOND],
                                            SCHEDULE_REPEAT
                                        )
                                        break
                                    }
                                }
                                // Moves calendar one day ahead so the next pass tests the
                                // following weekday. Adding a day leaves its SECOND field
                                // unchanged, and that field is used in the offset.
                                calendar.add(Calendar.DAY_OF_MONTH, 1)
                                i++
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * triggerInSeconds is relative to now. The 1000L keeps the millisecond sum in Long range.
     * action is SCHEDULE_REPEAT for the repeat rule's alarm, null for a reminder's.
     */
    fun setupScheduleClock(
        schedule: Schedule,
        triggerInSeconds: Int,
        action: String? = null
    ) {
        // Each call replaces any earlier alarm that has the same schedule id and action, as
        // getScheduleIntent describes.
        val alarmManager =
            AppContext.CONTEXT.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        AlarmManagerCompat.setAlarmClock(
            alarmManager,
            System.currentTimeMillis() + triggerInSeconds * 1000L,
            getOpenAlarmTabIntent(),
            getScheduleIntent(schedule, action)
        )
    }

    /**
     * The request code is schedule.id and the action tells the repeat alarm from the reminder
     * alarm, so each schedule holds one pending alarm of each. Setting one again replaces it.
     */
    private fun getScheduleIntent(schedule: Schedule, action: String?): PendingIntent {
        val intent = Intent(AppContext.CONTEXT, ScheduleReminderReceiver::class.java)
        intent.action = action
        intent.putExtra(SCHEDULE_ID, schedule.id)
        return PendingIntent.getBroadcast(
            AppContext.CONTEXT,
            schedule.id,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * This is the show intent for every alarm clock. It opens AlarmTabActivity with OPEN_TAB set
     * to TAB_ALARM.
     */
    fun getOpenAlarmTabIntent(): PendingIntent {
        val intent = Intent(AppContext.CONTEXT, AlarmTabActivity::class.java)
        intent.putExtra(OPEN_TAB, TAB_ALARM)
        return PendingIntent.getActivity(
            AppContext.CONTEXT,
            OPEN_ALARMS_TAB_INTENT_ID,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Arms the birthday alarm triggerInSeconds from now. Because checkState travels as an extra
     * under FLAG_UPDATE_CURRENT, arming the same birthday again replaces both the time and the
     * state the receiver reads.
     */
    fun setupBirthdayClock(
        birthday: BirthdayItem,
        checkState: Int,
        triggerInSeconds: Int
    ) {
        val alarmManager =
            AppContext.CONTEXT.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        AlarmManagerCompat.setAlarmClock(
            alarmManager,
            System.currentTimeMillis() + triggerInSeconds * 1000L,
            getOpenAlarmTabIntent(),
            getBirthdayIntent(birthday, checkState)
        )
    }

    /**
     * Cancelling needs an equal PendingIntent: same receiver, action and request code birthday.id.
     * Extras play no part in that match; the action keeps it apart from a schedule's or a
     * commemoration day's alarm with the same id.
     */
    fun cancelBirthdayClock(birthday: BirthdayItem, checkState: Int) {
        val alarmManager =
            AppContext.CONTEXT.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(getBirthdayIntent(birthday, checkState))

    }

    /**
     * The action BIRTHDAY_ID and the request code birthday.id identify the alarm. The id and
     * checkState extras carry what the receiver reads.
     */
    private fun getBirthdayIntent(birthday: BirthdayItem, checkState: Int): PendingIntent {
        val intent = Intent(AppContext.CONTEXT, ScheduleReminderReceiver::class.java)
        intent.action = BIRTHDAY_ID
        intent.putExtra(BIRTHDAY_ID, birthday.id)
        intent.putExtra(BIRTHDAY_STATE, checkState)
        return PendingIntent.getBroadcast(
            AppContext.CONTEXT,
            birthday.id,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Works like setupBirthdayClock for a commemoration day, and also logs the relative offset and
     * the absolute trigger time in milliseconds.
     */
    fun setupCommemorationDayClock(
        commemorationDay: CommemorationDay,
        checkState: Int,
        triggerInSeconds: Int
    ) {
        Log.e("updateCommemorationDay----5",triggerInSeconds.toString())
        val alarmManager =
            AppContext.CONTEXT.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val time =  System.currentTimeMillis() + triggerInSeconds * 1000L
        Log.e("updateCommemorationDay----6",time.toString())
        AlarmManagerCompat.setAlarmClock(
            alarmManager,
            time,
            getOpenAlarmTabIntent(),
            getCommemorationDayIntent(commemorationDay, checkState)
        )
    }

    /**
     * Cancels by the same action and request code that getCommemorationDayIntent builds, so
     * checkState need not match the value used when arming.
     */
    fun cancelCommemorationDayClock(commemorationDay: CommemorationDay, checkState: Int) {
        val alarmManager =
            AppContext.CONTEXT.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(getCommemorationDayIntent(commemorationDay, checkState))

    }

    private fun getCommemorationDayIntent(
        commemorationDay: CommemorationDay,
        checkState: Int
    ): PendingIntent {
        val intent = Intent(AppContext.CONTEXT, ScheduleReminderReceiver::class.java)
        intent.action = COMMEMORATION_DAY_ID
        intent.putExtra(COMMEMORATION_DAY_ID, commemorationDay.id)
        intent.putExtra(COMMEMORATION_DAY_STATE, checkState)
        return PendingIntent.getBroadcast(
            AppContext.CONTEXT,
            commemorationDay.id,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }


    /**
     * Returns the minutes since local midnight, from 0 to 1439; for example, 14:05 gives 845.
     * scheduleNextSchedule measures every offset from this value.
     */
    fun getCurrentDayMinutes(): Int {
        val calendar = Calendar.getInstance()
        return calendar[Calendar.HOUR_OF_DAY] * HOUR_MINUTES + calendar[Calendar.MINUTE]
    }

    /**
     * Stores the id under the same key as the schedule extra; getScheduleId reads it back through
     * PreferenceUtil.getInt.
     */
    fun setScheduleId(id: Int) {
        PreferenceUtil.set(SCHEDULE_ID, id)
    }

    fun getScheduleId(): Int {
        return PreferenceUtil.getInt(SCHEDULE_ID)
    }

    /**
     * Stores the birthday id under BIRTHDAY_ID, the key that getBirthdayId reads back.
     */
    fun setBirthdayId(id: Int) {
        PreferenceUtil.set(BIRTHDAY_ID, id)
    }

    fun getBirthdayId(): Int {
        return PreferenceUtil.getInt(BIRTHDAY_ID)
    }
    /**
     * Stores the commemoration day id under COMMEMORATION_DAY_ID, the key that
     * getCommemorationDayId reads back.
     */
    fun setCommemorationDayId(id: Int) {
        PreferenceUtil.set(COMMEMORATION_DAY_ID, id)
    }

    fun getCommemorationDayId(): Int {
        return PreferenceUtil.getInt(COMMEMORATION_DAY_ID)
    }

}
