/*
 * Exercises the schedule tab of AddEventActivity, which open() launches with launcher value 0 and
 * a new or given Schedule. Dates and times go through the platform DatePickerDialog and
 * TimePickerDialog, driven by setDate and setTime. Repeat, category and remark each go through
 * their own activity; setting starts that activity by hand from the intent the tab asked for, then
 * passes its result back. Saved schedules are read from ScheduleRepository and alarms through
 * alarms(). String events posted on the default EventBus are collected in posted while this object
 * is registered.
 */
package com.privanex.reminder.core.fragment

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quamerel.app.birthday.*
import com.renrino.app.schedule.ui.*
import com.yh.compres.sjgszhgc.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class ScheduleFragmentTest {

    /**
     * Filled only in the test that registers this object on EventBus; tearDown unregisters it.
     */
    private val posted = ArrayList<String>()

    @Subscribe
    fun onMessage(message: String) {
        posted.add(message)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        stopKoin()
    }

    private fun open(schedule: Schedule = AlarmScheduler.createNewSchedule()) =
        openAddEvent { AddEventActivity.actionStartSchedule(it, 0, schedule) }

    private fun setDate(date: LocalDate) = (dialog() as DatePickerDialog).run {
        // DatePicker months count from 0, so March is 2.
        updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        // idle runs the main looper so the work the click posts has updated the field before the
        // next assertion.
        getButton(DialogInterface.BUTTON_POSITIVE).performClick().also { idle() }
    }

    private fun setTime(hour: Int, minute: Int) = (dialog() as TimePickerDialog).run {
        updateTime(hour, minute)
        getButton(DialogInterface.BUTTON_POSITIVE).performClick().also { idle() }
    }

    /** The reminder list's rows as "label time". */
    private fun AddEventActivity.reminders() = findViewById<RecyclerView>(R.id.schedule_remind_list).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }
            .map { it.findViewById<TextView>(R.id.bwp_pjyyvs_adrpt).text.toString() + " " + it.findViewById<TextView>(R.id.yrtpo_guksk_heosg_uabpw).text }
    }

    /** Starts the setting screen a row asks for, lets [use] work it, and hands its result back. */
    private fun <T : Activity> AddEventActivity.setting(row: Int, type: Class<T>, use: T.() -> Unit) {
        tap(row)
        // Robolectric does not launch the started activity, so its intent is taken from the shadow
        // and the setting screen is built from that intent.
        val started = shadowOf(this).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(type, started.intent).setup().get().also { idle() }
        screen.use()
        // Hands the screen's result code and data back as if it had finished, so the result
        // handling of AddEventActivity runs.
        shadowOf(this).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        idle()
    }

    /** Job: content, begin, end and reminders with their fire times; saved, posted, armed and closed. */
    @Test
    @Config(qualifiers = "h640dp") // the reminder list starts on the first screen, its rows run past it
    fun savesNewScheduleWithRemindersAndAlarm() {
        EventBus.getDefault().register(this)
        val activity = open()
        activity.save()
        assertEquals("请输入日程内容", toast())
        activity.type(R.id.schedule_content, "开会")
        val begin = LocalDate.now().plusDays(2)
        activity.tap(R.id.schedule_begin_date)
        setDate(begin)
        activity.tap(R.id.schedule_begin_time)
        setTime(0, 5)
        // One tap on the end time opens a date dialog and then a time dialog.
        activity.tap(R.id.schedule_end_time)
        setDate(begin)
        setTime(1, 0)
        val date = begin.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日"))
        assertEquals("$date 01:00", activity.text(R.id.schedule_end_time))
        // The boxes are ticked in a mixed order; both the shown list and the saved remindList come
        // out by lead, shortest first.
        for (box in listOf(R.id.schedule_remind_1_day, R.id.schedule_remind_10_minutes, R.id.schedule_remind_30_minutes, R.id.schedule_remind_1_hour))
            activity.tap(box)
        val eve = begin.minusDays(1)
        val ymd = "${eve.year}-${eve.monthValue}-${eve.dayOfMonth}"
        // Leads are counted back from 00:05 two days ahead: ten minutes gives 23:55 the day
        // before, and one day gives 0:05 on that same day. Dates print without zero padding.
        assertEquals(listOf("10分钟前提醒: $ymd  23:55", "30分钟前提醒: $ymd  23:35", "1小时前提醒: $ymd  23:05", "1天前提醒: $ymd  0:05"),
            activity.reminders())

        activity.save()
        assertEquals(listOf(Schedule("开会", 1, 5, 0, date, begin.year, begin.monthValue, begin.dayOfMonth, 0, 5, begin.year,
            begin.monthValue, begin.dayOfMonth, 1, 0, arrayListOf(Remind(4, 10), Remind(5, 30), Remind(6, 60), Remind(7, 1440)), 0, 0, "", "")),
            ScheduleRepository.getScheduleList())
        assertEquals(listOf("addSchedule"), posted)
        assertTrue(activity.isFinishing)
        // The earliest reminder still ahead: one day before.
        assertTrue(abs(alarms().single().triggerAtTime - eve.at(0, 5)) < 2000)
    }

    /** Job: repeat (asks before leaving a change), category and remark reach the saved schedule; weekly sets the begin weekday's bit. */
    @Test
    fun settingScreensResultsReachTheSchedule() {
        val activity = open()
        activity.type(R.id.schedule_content, "晨跑")
        activity.tap(R.id.schedule_begin_date)
        // 2 January 2030 is a Wednesday, so a weekly repeat reads 每周三 and sets WEDNESDAY_BIT.
        setDate(LocalDate.of(2030, 1, 2))
        activity.setting(R.id.schedule_repeat_row, RepeatSettingActivity::class.java) {
            tap(R.id.neg_dsvj_lguhoxb)
            // Leaving after a change opens a confirm dialog; cancelling it keeps the repeat screen
            // open.
            tap(R.id.rdomb_drklcab_gojrhw_knmw)
            dialog().tap(R.id.ad_confirm_cancel)
            assertFalse(isFinishing)
            tap(R.id.orbf_gmdx_imha)
        }
        assertEquals("每周三", activity.text(R.id.schedule_repeat_text))
        activity.setting(R.id.schedule_category_row, CategorySettingActivity::class.java) {
            // Cell 3 of the category list is saved as categoryId 3 with the name 工作.
            findViewById<RecyclerView>(R.id.category_list).findViewHolderForAdapterPosition(3)!!.itemView.performClick()
            tap(R.id.category_confirm)
        }
        assertEquals("工作", activity.text(R.id.schedule_category_text))
        activity.setting(R.id.schedule_remark_row, RemarkActivity::class.java) {
            type(R.id.remark_input, "带水")
            // The counter shows the typed characters over a limit of 30.
            assertEquals("2/30", text(R.id.remark_count))
            tap(R.id.remark_confirm)
        }
        assertEquals("带水", activity.text(R.id.schedule_remark_text))
        activity.save()
        val saved = ScheduleRepository.getScheduleList().single()
        assertEquals(listOf(2, AlarmScheduler.WEDNESDAY_BIT, 3, "工作", "带水"),
            listOf(saved.repeatSetting, saved.days, saved.categoryId, saved.category, saved.remark))
    }

    /**
     * New ids: 1 in an empty store, else the stored id + 1; no reminder gives a type-1 one. An existing
     * schedule opens filled in, its fire times counted back across midnight and a month end for fixed
     * and custom (minutes, hours, days) leads, and is updated in place.
     */
    @Test
    fun numbersListsAndUpdatesSchedules() {
        AlarmScheduler.setScheduleId(9)
        open().apply { type(R.id.schedule_content, "一"); save() }
        assertEquals(arrayListOf(Remind(1, 0)), ScheduleRepository.getScheduleWithId(1)!!.remindList)
        // The schedule begins at 00:20 on 1 March 2027, so each lead crosses midnight into 28
        // February, as 2027 is not a leap year. 30 minutes gives 23:50, 45 minutes 23:35, 2 hours
        // 22:20, and 3 days gives 26 February at 0:20. Custom leads, type 9 with unit 1, 2 or 3,
        // are labelled without a colon.
        val edit = open(ScheduleRepository.getScheduleWithId(1)!!.copy(content = "旧", beginYear = 2027, beginMonth = 3, beginDay = 1,
            beginHour = 0, beginMinute = 20, remindList = arrayListOf(Remind(2, 0), Remind(9, 2, 2), Remind(9, 45, 1), Remind(9, 3, 3), Remind(5, 30))))
        assertEquals("旧", edit.text(R.id.schedule_content))
        assertEquals(listOf("正点提醒: 2027-3-1  0:20", "30分钟前提醒: 2027-2-28  23:50", "45分钟前提醒 2027-2-28  23:35",
            "2小时前提醒 2027-2-28  22:20", "3天前提醒 2027-2-26  0:20"), edit.reminders())
        edit.type(R.id.schedule_content, "二")
        edit.save()
        // After id 1 is updated, the next new schedule gets 2, so an edit neither renumbers nor
        // duplicates.
        open().apply { type(R.id.schedule_content, "三"); save() }
        assertEquals(listOf(1 to "二", 2 to "三"), ScheduleRepository.getScheduleList().map { it.id to it.content })
    }
}
