/*
 * Checks that a stored commemoration day appears as the first row in CommemorationDayActivity, and
 * also in a CommemorationDayFragment added to a bare FragmentActivity. firstName reads the name
 * text of the list's first child, which exists only once the list has laid out a row.
 */
package com.quamerel.app.birthday

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.yh.compres.sjgszhgc.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CommemorationDayActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun firstName(activity: Activity) = activity.findViewById<RecyclerView>(R.id.lldmk_tzwsed_wett)
        .getChildAt(0).findViewById<TextView>(R.id.pze_rghmkri_qubmz).text.toString()

    @Test
    fun activityAndFragmentListTheStoredDays() {
        CommemorationDayRepository.insertCommemorationDay(CommemorationDay(1, "结婚", 2010, 10, 1))
        assertEquals("结婚", firstName(Robolectric.buildActivity(CommemorationDayActivity::class.java).setup().get()))
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, CommemorationDayFragment()).commitNow()
        // Idles the main looper so work posted while the fragment starts has run before the row is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("结婚", firstName(host))
    }
}
