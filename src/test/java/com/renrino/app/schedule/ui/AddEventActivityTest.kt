/*
 * Checks the tabs of AddEventActivity: shown lists the classes of the visible fragments, and the
 * radio buttons swap the schedule, birthday and commemoration day fragments and the title. Leaving
 * asks through a confirm dialog, and the launcher value in the start intent picks the first tab.
 */
package com.renrino.app.schedule.ui

import android.graphics.Typeface
import android.widget.RadioButton
import com.privanex.reminder.core.fragment.BirthdayEditFragment
import com.privanex.reminder.core.fragment.CommemorationDayEditFragment
import com.privanex.reminder.core.fragment.ScheduleFragment
import com.quamerel.app.birthday.AlarmScheduler
import com.yh.compres.sjgszhgc.R
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AddEventActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun AddEventActivity.shown() = supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass }

    /** Job: opens on the launcher's tab, the radio buttons switch tabs, close and back ask first. */
    @Test
    fun switchesTabsAndAsksBeforeLeaving() {
        // Launcher value 2 with a new commemoration day opens that tab alone.
        val activity = openAddEvent { AddEventActivity.actionStartCommemorationDay(it, 2, AlarmScheduler.createNewCommemorationDay()) }
        assertEquals(listOf(CommemorationDayEditFragment::class.java), activity.shown())
        activity.tap(R.id.oieil_niojg_cbkqdbh_rdoidhz)
        assertEquals("创建生日", activity.text(R.id.vdebv_ifgan_ofzreh))
        assertEquals(listOf(BirthdayEditFragment::class.java), activity.shown())
        val tab = activity.findViewById<RadioButton>(R.id.oieil_niojg_cbkqdbh_rdoidhz)
        // The checked tab is bold and carries a bottom drawable, index 3 of compoundDrawables; an
        // unchecked tab has none.
        assertEquals(Typeface.BOLD, tab.typeface.style)
        assertNotNull(tab.compoundDrawables[3])
        assertNull(activity.findViewById<RadioButton>(R.id.kpv_xyoxo_lazbgb_qyygbqe).compoundDrawables[3])
        activity.tap(R.id.umukv_pirv_ycgjvd_weogp)
        assertEquals(listOf(ScheduleFragment::class.java), activity.shown())

        // Back and the close button both open the confirm dialog; only its sure button finishes
        // the activity.
        activity.onBackPressed()
        dialog().tap(R.id.ad_confirm_cancel)
        assertFalse(activity.isFinishing)
        activity.tap(R.id.rdomb_drklcab_gojrhw_knmw)
        dialog().tap(R.id.ad_confirm_sure)
        assertTrue(activity.isFinishing)
    }

    /** Launcher values 0, 1 and 2 open their tabs; any other value the schedule tab. */
    @Test
    fun launcherValueChoosesTheTab() {
        // Each start goes through actionStartSchedule, so only the launcher value differs between
        // the four cases.
        mapOf(0 to "添加日程", 1 to "创建生日", 2 to "创建纪念日", 7 to "添加日程").forEach { (type, title) ->
            val activity = openAddEvent { AddEventActivity.actionStartSchedule(it, type, AlarmScheduler.createNewSchedule()) }
            assertEquals(title, activity.text(R.id.vdebv_ifgan_ofzreh))
        }
    }
}
