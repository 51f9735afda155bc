/*
 * Tests ScheduleDetailLauncher on a schedule stored through ScheduleRepository. open builds
 * schedule id 2, which begins 2030-01-02 at 08:05, applies the test's own changes, stores it and
 * builds the screen from the intent actionStart recorded. The first test checks the shown fields,
 * that edit starts AddEventActivity, and that marking the schedule done through a confirm dialog
 * updates both the store and the screen. The second test deletes a repeating schedule.
 */
package com.renrino.app.schedule.ui

import android.view.View
import android.widget.TextView
import com.quamerel.app.birthday.*
import com.yh.compres.sjgszhgc.R
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ScheduleDetailLauncherTest {

    @After
    fun tearDown() {
        // Clears Koin's global context, so nothing started during this test carries into the next
        // one.
        stopKoin()
    }

    private fun open(edit: Schedule.() -> Unit): ScheduleDetailLauncher {
        val schedule = AlarmScheduler.createNewSchedule().apply {
            id = 2; content = "复诊"; beginYear = 2030; beginMonth = 1; beginDay = 2; beginHour = 8; beginMinute = 5
            // edit runs after the defaults, so any field a test sets overrides them.
            edit()
        }
        ScheduleRepository.insertSchedule(schedule)
        val app = RuntimeEnvironment.getApplication()
        ScheduleDetailLauncher.actionStart(app, schedule)
        // actionStart only records an intent on the application; the activity is built from that
        // intent.
        return Robolectric.buildActivity(ScheduleDetailLauncher::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheScheduleEditsItAndMarksItDone() {
        val screen = open { repeatSetting = 2; days = 31; category = "工作"; remark = "带病历" }
        val root = screen.window.decorView
        // Expected texts pair with the view ids below in order; the repeat row depends on
        // repeatSetting and days together.
        assertEquals(
            listOf("复诊", "2030年1月2日 8:05", "周一到周五", "工作", "带病历", "未完成"),
            listOf(R.id.schedule_detail_content, R.id.schedule_detail_time, R.id.schedule_detail_repeat,
                R.id.schedule_detail_category, R.id.schedule_detail_remark, R.id.schedule_detail_state).map { text(root, it) }
        )
        root.findViewById<View>(R.id.schedule_detail_edit).performClick()
        assertEquals(AddEventActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)

        root.findViewById<View>(R.id.schedule_detail_mark).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("全部标记完成", text(dialog.window!!.decorView, R.id.batch_mark_title))
        // Confirm stays disabled until the checkbox has been ticked.
        assertFalse(dialog.findViewById<View>(R.id.batch_mark_sure).isEnabled)
        dialog.findViewById<View>(R.id.batch_mark_checkbox).performClick()
        dialog.findViewById<View>(R.id.batch_mark_sure).performClick()
        // The mark is written to the repository, and the state row changes without reopening the
        // screen.
        assertTrue(ScheduleRepository.getScheduleWithId(2)!!.iSign)
        assertEquals("已完成", text(root, R.id.schedule_detail_state))
    }

    @Test
    fun deletingARepeatingScheduleWaitsForTheTick() {
        val screen = open { repeatSetting = 1; days = 127 }
        screen.findViewById<View>(R.id.schedule_detail_delete).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val submit = dialog.findViewById<View>(R.id.schedule_delete_submit)
        // The repeat tip shows because this schedule repeats, and submit stays off until the tip
        // switch is clicked.
        assertTrue(dialog.findViewById<View>(R.id.schedule_delete_repeat_tip).isShown)
        assertFalse(submit.isEnabled)
        dialog.findViewById<View>(R.id.schedule_delete_tip_switch).performClick()
        assertTrue(submit.isEnabled)
        submit.performClick()
        // After submit the schedule is gone from the repository and the detail screen is
        // finishing.
        assertEquals(null, ScheduleRepository.getScheduleWithId(2))
        assertTrue(screen.isFinishing)
    }
}
