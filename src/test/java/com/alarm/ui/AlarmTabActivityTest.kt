/*
 * Robolectric tests for AlarmTabActivity's tabs, schedule list, editors, delete confirmations and
 * EventBus alarms. Each test stores its data through the repositories and starts the activity with
 * start(), which records the controller. It drives the activity with tap(), which also moves the
 * main looper on, and checks views, started intents, the latest dialog and the shadow
 * AlarmManager. tearDown destroys every recorded activity and stops Koin, so nothing carries over
 * into the next test.
 */
package com.alarm.ui

import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.os.Looper
import android.view.*
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privanex.reminder.core.fragment.ReminderListFragment
import com.quamerel.app.birthday.*
import com.renrino.app.schedule.ui.*
import com.torvaria.uuydiuiajz.saaoslzz.dialog.*
import com.yh.compres.sjgszhgc.R
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AlarmTabActivityTest {

    /**
     * Every controller started in a test, kept so tearDown can destroy it.
     */
    private val started = ArrayList<ActivityController<*>>()

    @After
    fun tearDown() {
        // Destroying unregisters the lists from EventBus.
        started.forEach { it.destroy() }
        // Each test's Application starts Koin again, and Koin refuses to start while a previous
        // context is still running.
        stopKoin()
    }

    /**
     * setup() runs create, start and resume, so the returned activity is ready to be tapped.
     */
    private fun <T : Activity> start(controller: ActivityController<T>): T = controller.setup().also { started.add(it) }.get()

    /** Clicks the view; a ClickUtils view takes a second tap only after 500 ms, so time moves on 600. */
    private fun tap(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    /**
     * The activity opens on its default tab; the tap then selects the tab the test asks for.
     */
    private fun open(tab: Int = R.id.alarm_tab_schedule) = start(Robolectric.buildActivity(AlarmTabActivity::class.java)).also { tap(it, tab) }

    /** Starts the AddEventActivity the last tap asked for and returns it. */
    private fun editor(activity: Activity) = start(Robolectric.buildActivity(AddEventActivity::class.java, shadowOf(activity).nextStartedActivity))

    private fun title(activity: Activity) = activity.findViewById<TextView>(R.id.vdebv_ifgan_ofzreh).text.toString()

    /**
     * Hidden views give no text, so the list holds only what a user would see, in view order.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * remind defaults to 1, which means no reminder, so only tests that pass another type arm an
     * alarm.
     */
    private fun schedule(id: Int, date: String, hour: Int, minute: Int, content: String, remind: Int = 1, edit: Schedule.() -> Unit = {}) =
        ScheduleRepository.insertSchedule(AlarmScheduler.createNewSchedule().apply {
            this.id = id; this.date = date; beginYear += 1; beginHour = hour; beginMinute = minute
            this.content = content; remindList = arrayListOf(Remind(remind, 0)); edit()
        })

    @Test
    fun eachTabShowsItsOwnFragmentAlone() {
        val activity = open()
        // The schedule tab comes last, so the loop leaves the activity on the tab it was opened
        // on.
        for ((tab, name) in listOf(
            R.id.alarm_tab_birthday to "ReminderListFragment1", R.id.alarm_tab_commemoration to "ReminderListFragment2",
            R.id.alarm_tab_notebook to "NotebookListFragment", R.id.alarm_tab_mine to "HomeFragment",
            R.id.alarm_tab_schedule to "ReminderListFragment0"
        )) {
            tap(activity, tab)
            val fragment = activity.supportFragmentManager.fragments.single()
            // The three ReminderListFragment tabs share a class and differ by typeString, which is
            // appended to the name: 0 is schedule, 1 birthday and 2 commemoration.
            assertEquals(name, fragment.javaClass.simpleName + ((fragment as? ReminderListFragment)?.typeString ?: ""))
        }
    }

    @Test
    fun schedulesAreGroupedByDateSortedByTimeAndOpenTheirDetail() {
        // Only this schedule gets an end date, so only its row shows an end line.
        schedule(1, "2027年03月02日", 14, 5, "晚") { endYear = 2027; endMonth = 3; enDay = 2; endHour = 16 }
        schedule(2, "2027年01月05日", 9, 0, "早")
        schedule(3, "2027年03月02日", 8, 30, "中")
        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.reminder_list_recycler)
        // Groups are ordered by date, so 01-05 comes first. Inside 03-02, 8:30 sorts before 14:05,
        // and the 14:05 row adds "2027-3-2结束" before its content. The hour is not padded: 9:00.
        assertEquals(listOf("2027年01月05日", "9:00", "早", "2027年03月02日", "8:30", "中", "14:05", "2027-3-2结束", "晚"), texts(list))

        // Child 1 is the 03-02 group, and its first row is the 8:30 schedule, id 3.
        list.getChildAt(1).findViewById<RecyclerView>(R.id.bnecq_cdzvudm_ifup).getChildAt(0).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ScheduleDetailLauncher::class.java.name, next.component?.className)
        assertEquals(3, next.getIntExtra(AlarmScheduler.SCHEDULE_ID, 0))
    }

    @Test
    fun emptyStateAndAddOpenTheEditorOnTheMatchingTab() {
        val activity = open(R.id.alarm_tab_birthday)
        // No birthdays are stored, so the empty view shows.
        assertTrue(activity.findViewById<View>(R.id.reminder_list_empty).isShown)
        tap(activity, R.id.reminder_list_empty)
        assertEquals("创建生日", title(editor(activity)))
        tap(activity, R.id.reminder_list_add)
        assertEquals("创建生日", title(editor(activity)))
    }

    @Test
    fun rowsEditTheirItemAndDeleteOnlyOnceConfirmed() {
        BirthdayManager.insertBirthday(BirthdayItem(1, "小明", 2000, 5, 3))
        CommemorationDayRepository.insertCommemorationDay(CommemorationDay(2, "结婚", 2010, 10, 1))
        val activity = open(R.id.alarm_tab_birthday)
        // Cancel is tried first and must keep the single birthday; confirm then removes it.
        for (confirm in listOf(false, true)) {
            tap(activity, R.id.birthday_item_delete)
            val dialog = ShadowDialog.getLatestDialog() as ConfirmDialog
            dialog.findViewById<View>(if (confirm) R.id.confirm_dialog_confirm else R.id.confirm_dialog_cancel).performClick()
            assertEquals(if (confirm) 0 else 1, BirthdayManager.getBirthdayList().size)
        }
        assertTrue(activity.findViewById<View>(R.id.reminder_list_empty).isShown)

        tap(activity, R.id.alarm_tab_commemoration)
        // Both the row's content and the second view must open the editor with the stored name.
        for (row in listOf(R.id.commemoration_item_content, R.id.obl_mtdjv_jtjl)) {
            tap(activity, row)
            assertEquals("结婚", editor(activity).findViewById<TextView>(R.id.dwlz_ahcbr_dbkvux_iotcl).text.toString())
        }
        // Deleting a commemoration day needs the same confirmation before the repository empties.
        tap(activity, R.id.dvgfw_tvcvs_yzcto_aqnykmd)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_dialog_confirm).performClick()
        assertEquals(0, CommemorationDayRepository.getCommemorationDayList().size)
    }

    @Test
    fun eventsRearmSchedulesAndOpenTheRemindDialogForKnownOnes() {
        schedule(3, "2027年01月05日", 8, 0, "开会", remind = 2)
        open()
        // The shadow exposes the alarms the activity sets.
        val alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        EventBus.getDefault().post("addSchedule")
        // The "addSchedule" string event re-arms schedules; only the one with remind type 2, on
        // time, is stored, so one alarm is set.
        assertEquals(1, alarms.scheduledAlarms.size)

        EventBus.getDefault().post(ScheduleEvent.getInstance("Schedule_remind", 99))
        // An id that no stored schedule has opens no dialog.
        assertNull(ShadowDialog.getLatestDialog())
        EventBus.getDefault().post(ScheduleEvent.getInstance("Schedule_remind", 3))
        val dialog = ShadowDialog.getLatestDialog() as ScheduleDetailDialog
        assertEquals("开会", dialog.findViewById<TextView>(R.id.tv_schedule_content).text.toString())
        val now = System.currentTimeMillis()
        dialog.findViewById<View>(R.id.tv_schedule_remind_later).performClick()
        // Remind later re-arms about 600 s ahead; the added 500 rounds to the nearest second, so a
        // trigger at now + 599 900 ms still gives 600.
        assertEquals(600L, (alarms.scheduledAlarms.single().triggerAtMs - now + 500) / 1000)
        // Remind later also closes the dialog.
        assertFalse(dialog.isShowing)
    }
}
