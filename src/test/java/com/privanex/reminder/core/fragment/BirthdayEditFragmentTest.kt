/*
 * Tests the birthday editor opened through AddEventActivity.actionStartBirthday. It covers name
 * validation, the date picker dialog with its lunar and ignore-year switches, the reminder
 * checkboxes, storage permission handling, and the record saved in BirthdayManager with its alarm
 * scheduled. One test changes the default time zone, which is restored after each test, and Koin
 * is stopped so the next test starts fresh.
 */
package com.privanex.reminder.core.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import com.quamerel.app.birthday.*
import com.renrino.app.schedule.ui.*
import com.yh.compres.sjgszhgc.R
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class BirthdayEditFragmentTest {

    /**
     * Captured when the test instance is created so tearDown can restore whatever zone the JVM
     * had.
     */
    private val zone = TimeZone.getDefault()

    @After
    fun tearDown() {
        TimeZone.setDefault(zone)
        stopKoin()
    }

    private fun grant() = shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * With no argument the screen opens on a new birthday from AlarmScheduler.createNewBirthday.
     */
    private fun open(birthday: BirthdayItem = AlarmScheduler.createNewBirthday()) =
        openAddEvent { AddEventActivity.actionStartBirthday(it, 1, birthday) }

    /**
     * The switches are tapped before the wheels are set. Each switch tap toggles the state the
     * picker opened with, and with no wheel values the current selection is confirmed as it is.
     */
    private fun AddEventActivity.pickDate(vararg wheels: Int, lunar: Boolean = false, noYear: Boolean = false) {
        tap(R.id.tv_choose_date)
        if (lunar) dialog().tap(R.id.birthday_setting_lunar_calendar_switch)
        if (noYear) dialog().tap(R.id.birthday_setting_ignore_year_switch)
        pick(R.id.birthday_setting_year_month_day, *wheels)
        dialog().tap(R.id.birthday_setting_confirm)
    }

    /** Answers the platform's permission screen (through the activity's onRequestPermissionsResult). */
    private fun AddEventActivity.answer(result: Int) {
        // The permission request appears as an activity started for result, and its intent lists
        // the requested permission names.
        val screen = shadowOf(this).nextStartedActivityForResult.intent
        // The result array must be as long as the names list, so every requested permission gets
        // the same answer.
        val count = screen.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!.size
        shadowOf(this).receiveResult(screen, Activity.RESULT_OK,
            Intent(screen).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(count) { result }))
        idle()
    }

    /** Job: name, date through the picker, reminders; saved through BirthdayManager, alarm armed. */
    @Test
    fun savesNewBirthdayAndArmsItsAlarm() {
        // Saved in the daytime: make it 10:00 here.
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // Finds the zone offset in minutes that makes the local time 10:00, kept within -720..719.
        // At 03:30 UTC: 600 - 210 = 390, and 390 + 720 = 1110 mod 1440 = 1110, minus 720 gives
        // +390, so GMT+06:30. At 20:00 UTC: 600 - 1200 + 720 = 120, minus 720 gives -600, so
        // GMT-10:00.
        val offset = Math.floorMod(10 * 60 - utc[Calendar.HOUR_OF_DAY] * 60 - utc[Calendar.MINUTE] + 720, 1440) - 720
        // Builds an ID such as GMT+06:30 from the sign and the absolute hours and minutes.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT%s%02d:%02d".format(if (offset < 0) "-" else "+", abs(offset) / 60, abs(offset) % 60)))
        grant()
        val activity = open()
        activity.save()
        assertEquals("请输入姓名", toast())
        // The space typed into the name is removed, so the field reads "小明".
        activity.type(R.id.et_nick_name, "小 明")
        assertEquals("小明", activity.text(R.id.et_nick_name))
        // 2000 is a leap year, so withYear never has to move a Feb 29 date.
        val date = LocalDate.now().plusDays(3).withYear(2000)
        activity.pickDate(2000, date.monthValue, date.dayOfMonth)
        // The next birthday is 3 days away, shown as 0 months and 3 days.
        assertEquals("距离0个月 3天后", activity.text(R.id.tv_countdown))
        activity.tap(R.id.cb_remind_seven_days)
        // The seven-day box is tapped before the one-day box, yet the saved days are [1, 7], so
        // they are stored ascending.
        activity.tap(R.id.cb_remind_one_day)
        activity.save()

        assertEquals(listOf(BirthdayItem(1, "小明", 2000, date.monthValue, date.dayOfMonth, mutableListOf(1, 7))),
            BirthdayManager.getBirthdayList())
        assertTrue(activity.isFinishing)
        // At the midnight one day before (to the minute: the code counts seconds from the screen's opening).
        assertTrue(abs(alarms().single().triggerAtTime - LocalDate.now().plusDays(2).at(0, 0)) < 90_000)
    }

    /** Refused permissions show ConfirmDialog2: cancel saves nothing, open asks again and saves once granted. */
    @Test
    fun refusedPermissionsAskAgainOrSaveNothing() {
        val activity = open()
        activity.type(R.id.et_nick_name, "阿华")
        activity.save()
        // No permission was granted in this test, so saving asks for permission, and denying it
        // brings up the confirm dialog.
        activity.answer(PackageManager.PERMISSION_DENIED)
        dialog().tap(R.id.tv_confirm_cancel)
        assertTrue(BirthdayManager.getBirthdayList().isEmpty())
        assertFalse(activity.isFinishing)

        activity.save()
        activity.answer(PackageManager.PERMISSION_DENIED)
        // Open asks for permission again, and granting it completes the pending save without
        // another save tap.
        dialog().tap(R.id.tv_confirm_open)
        activity.answer(PackageManager.PERMISSION_GRANTED)
        assertEquals(listOf("阿华"), BirthdayManager.getBirthdayList().map { it.nickName })
        assertTrue(activity.isFinishing)
    }

    /** New ids: 1 in an empty list, else the last new one's + 1, also after an edit; an edited one opens filled in, keeps its id, days ascending. */
    @Test
    fun numbersNewBirthdaysAndKeepsDaysAscending() {
        grant()
        // The stored id 9 is not used because the list is empty, so the first two new birthdays
        // get ids 1 and 2.
        AlarmScheduler.setBirthdayId(9)
        for (name in listOf("张三", "李四")) open().apply { type(R.id.et_nick_name, name); save() }
        // Days [7, 0] are stored unsorted and the year is ignored, so the editor should show the
        // date without a year.
        BirthdayManager.updateBirthday(BirthdayItem(1, "张三", 1990, 5, 20, mutableListOf(7, 0), isGoneYear = true))
        val edit = open(BirthdayManager.getBirthdayWithId(1)!!)
        assertEquals(listOf("张三", "5月20日"), listOf(edit.text(R.id.et_nick_name), edit.text(R.id.tv_choose_date)))
        edit.type(R.id.et_nick_name, "张三丰")
        // Adding 3 to [7, 0] is saved as [0, 3, 7].
        edit.tap(R.id.cb_remind_three_days)
        edit.save()
        assertEquals(mutableListOf(0, 3, 7), BirthdayManager.getBirthdayWithId(1)!!.days)
        // After the edit the next new id continues from the last new one (2), so this birthday
        // gets 3.
        open().apply { type(R.id.et_nick_name, "王芳"); save() }
        assertEquals(listOf(1 to "张三丰", 2 to "李四", 3 to "王芳"), BirthdayManager.getBirthdayList().map { it.id to it.nickName }.sortedBy { it.first })
    }

    /** The picker refuses a future date unless the year is ignored; a lunar pick shows lunar with its solar date. */
    @Test
    fun refusesFutureDatesAndShowsLunar() {
        val activity = open()
        // Kept so the test can check that a refused pick leaves the shown date unchanged.
        val shown = activity.text(R.id.tv_choose_date)
        val tomorrow = LocalDate.now().plusDays(1)
        activity.pickDate(tomorrow.year, tomorrow.monthValue, tomorrow.dayOfMonth)
        assertEquals("不能输入未来的日期", toast())
        assertEquals(shown, activity.text(R.id.tv_choose_date))
        // The same future day is accepted once the year is ignored, and the date is shown as month
        // and day only.
        activity.pickDate(tomorrow.year, tomorrow.monthValue, tomorrow.dayOfMonth, noYear = true)
        assertEquals("${tomorrow.monthValue}月${tomorrow.dayOfMonth}日", activity.text(R.id.tv_choose_date))

        // The picker opens with the last choice: "ignore year" is on, so this tap turns it off.
        activity.pickDate(2024, 0, 1, lunar = true, noYear = true)
        assertEquals(listOf("2024年正月初一", "公历：2024年2月10日", "生肖：龙"),
            listOf(activity.text(R.id.tv_choose_date), activity.text(R.id.tv_solar_date), activity.text(R.id.tv_zodiac)))
        // With no wheel values the lunar date is kept and only ignore-year is turned back on, so
        // both texts drop the year and the zodiac is hidden.
        activity.pickDate(noYear = true)
        assertEquals(listOf("正月初一", "公历：2月10日"), listOf(activity.text(R.id.tv_choose_date), activity.text(R.id.tv_solar_date)))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_zodiac).visibility)
    }
}
