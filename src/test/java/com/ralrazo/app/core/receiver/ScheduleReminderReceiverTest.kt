/*
 * Arms schedule, birthday and commemoration day alarms through AlarmScheduler, fires them with
 * Robolectric's shadow AlarmManager and checks what the app does when they go off. foreground sets
 * the process importance that decides the path. In the background a notification appears, whose
 * custom view fire inflates and reads as two texts joined by a space. In the foreground a
 * commemoration day opens a MessageDialog on the current activity. Schedule alarms also post a
 * ScheduleEvent, which onEvent records as message:id while this object is registered.
 */
package com.ralrazo.app.core.receiver

import android.app.*
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.Context
import android.content.ContextWrapper
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import com.alarm.ui.AlarmTabActivity
import com.quamerel.app.birthday.*
import com.torvaria.uuydiuiajz.saaoslzz.dialog.MessageDialog
import com.yh.compres.sjgszhgc.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ScheduleReminderReceiverTest {

    private val app = RuntimeEnvironment.getApplication()
    private val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val events = ArrayList<String>()

    @Subscribe
    fun onEvent(event: ScheduleEvent) {
        events.add("${event.message}:${event.schedule_id}")
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        stopKoin()
    }

    /** AppUtil.appOnForeground reads this process list. */
    private fun foreground(on: Boolean) = shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setProcesses(
        listOf(RunningAppProcessInfo(app.packageName, 1, null).apply {
            // Only this one process entry is reported, so its importance alone sets the foreground
            // answer.
            importance = if (on) RunningAppProcessInfo.IMPORTANCE_FOREGROUND else RunningAppProcessInfo.IMPORTANCE_CACHED
        })
    )

    /** Fires every pending alarm and returns the text of every notification shown so far. */
    private fun fire(): List<String> {
        // The notification list is not cleared between calls, so a later call still returns
        // earlier notifications.
        alarms.scheduledAlarms.forEach { alarms.fireAlarm(it) }
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.map {
            // contentView is a RemoteViews; apply inflates it into a throwaway parent so its
            // TextViews can be read.
            val view = it.contentView.apply(app, FrameLayout(app))
            listOf(R.id.pgtls_ewpigtw_kqnagnf_mvmu, R.id.ufkt_qrgf_vteumux_jyys).joinToString(" ") { id -> view.findViewById<TextView>(id).text }
        }
    }

    @Test
    fun scheduleAlarmPostsTheEventAndNotifiesInTheBackground() {
        EventBus.getDefault().register(this)
        foreground(false)
        val schedule = AlarmScheduler.createNewSchedule().apply {
            // With the begin a year later, the 15-minute reminder before 9:05 is still to come, so
            // an alarm is set.
            id = 6; beginYear += 1; beginHour = 9; beginMinute = 5; remindList = arrayListOf(Remind(3, 15))
        }
        ScheduleRepository.insertSchedule(schedule)
        AlarmScheduler.scheduleNextSchedule(schedule)
        // The notification shows the begin time, 9:05, not the reminder time.
        assertEquals(listOf("您有1条提醒，日程即将开始 9:05"), fire())
        assertEquals(listOf("Schedule_remind:6"), events)

        // A schedule marked done since its alarm was set gives neither.
        ScheduleRepository.updateSchedule(schedule.apply { iSign = true })
        AlarmScheduler.setupScheduleClock(schedule, 60)
        // fire also returns earlier notifications, so a size of 1 means this alarm added none.
        assertEquals(1, fire().size)
        assertEquals(1, events.size)
    }

    @Test
    fun birthdayNotifiesInTheBackgroundAndCommemorationDayShowsADialogInTheForeground() {
        foreground(false)
        val birthday = BirthdayItem(3, "小明", 2000, 5, 3)
        BirthdayManager.insertBirthday(birthday)
        AlarmScheduler.setupBirthdayClock(birthday, 3, 60)
        // The second argument to setupBirthdayClock appears as the day count in the text, and the
        // time shows as 00:00.
        assertEquals(listOf("3天后将是小明的生日 00:00"), fire())

        foreground(true)
        val activity = Robolectric.buildActivity(AlarmTabActivity::class.java).setup().get()
        val day = CommemorationDay(5, "结婚", 2010, 10, 1)
        CommemorationDayRepository.insertCommemorationDay(day)
        AlarmScheduler.setupCommemorationDayClock(day, 0, 60)
        // Still one notification, the birthday's: in the foreground the commemoration day is shown
        // as a dialog instead.
        assertEquals(1, fire().size)
        val dialog = ShadowDialog.getLatestDialog()
        // The MessageDialog is built on a wrapper of the foreground activity, not of the
        // application.
        assertTrue(dialog is MessageDialog && (dialog.context as ContextWrapper).baseContext === activity)
        assertEquals("今天是结婚周年纪念日", dialog.findViewById<TextView>(R.id.tv_message).text.toString())
        dialog.findViewById<TextView>(R.id.tv_ok).performClick()
        assertFalse(dialog.isShowing)
    }

    /** Each kind numbers from 1: a schedule, a birthday and a commemoration day with id 1 each keep and fire their own alarm. */
    @Test
    fun sameIdsOfEachKindKeepTheirOwnAlarms() {
        foreground(false)
        val schedule = AlarmScheduler.createNewSchedule().apply { id = 1; beginHour = 9; beginMinute = 5; remindList = arrayListOf(Remind(3, 15)) }
        ScheduleRepository.insertSchedule(schedule)
        val birthday = BirthdayItem(1, "王芳", 2000, 5, 3).also { BirthdayManager.insertBirthday(it) }
        val day = CommemorationDay(1, "毕业", 2010, 6, 30).also { CommemorationDayRepository.insertCommemorationDay(it) }
        AlarmScheduler.setupScheduleClock(schedule, 60)
        AlarmScheduler.setupBirthdayClock(birthday, 1, 120)
        AlarmScheduler.setupCommemorationDayClock(day, 3, 180)
        assertEquals(3, alarms.scheduledAlarms.size)
        // Cancelling the birthday removes only its alarm, leaving the schedule's and the day's.
        AlarmScheduler.cancelBirthdayClock(birthday, 1)
        assertEquals(2, alarms.scheduledAlarms.size)
        AlarmScheduler.setupBirthdayClock(birthday, 1, 120)
        // Compared as a set because the order in which shadow alarms fire is not part of the
        // check.
        assertEquals(setOf("您有1条提醒，日程即将开始 9:05", "1天后将是王芳的生日 00:00", "3天后将是毕业周年纪念日 00:00"), fire().toSet())
    }
}
