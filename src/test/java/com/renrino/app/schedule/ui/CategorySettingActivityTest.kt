/*
 * Drives CategorySettingActivity, started for result from a bare host activity. It checks adding
 * through the first cell, renaming by long press and the cap on custom categories, against
 * ScheduleRepository.categoryList and the adapter's data.
 */
package com.renrino.app.schedule.ui

import android.app.Activity
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.quamerel.app.birthday.CategoryItem
import com.quamerel.app.birthday.ScheduleRepository
import com.yh.compres.sjgszhgc.R
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CategorySettingActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun open(): CategorySettingActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CategorySettingActivity.actionStart(host, 1, 0, "")
        // The host's start is caught by the shadow, and its intent builds the real screen; idle
        // then lets the list bind.
        return Robolectric.buildActivity(CategorySettingActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent)
            .setup().get().also { idle() }
    }

    private fun CategorySettingActivity.cell(position: Int) = findViewById<RecyclerView>(R.id.category_list).run {
        // Scrolls first because findViewHolderForAdapterPosition returns null for a row that is
        // not laid out; the !! turns that into a failure.
        scrollToPosition(position)
        idle()
        findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Job and rules: add through CategoryDialog, rename by long press through CategoryEditDialog, empty names refused, no more past 20 cells. */
    @Test
    fun addsRenamesAndLimitsCustomCategories() {
        (6..18).forEach { ScheduleRepository.insertCategory(CategoryItem(it, R.mipmap.ic_category_custom, "类$it")) }
        // With custom ids 6 to 18 already stored, the added category takes the next id, 19, and
        // sits at adapter position 19.
        val activity = open()
        activity.cell(0).performClick()
        val add = dialog()
        add.tap(R.id.tv_sure)
        assertEquals("请输入类别", toast())
        add.findViewById<EditText>(R.id.et_nick_name).setText("健身")
        add.tap(R.id.tv_sure)
        assertEquals(CategoryItem(19, R.mipmap.ic_category_custom, "健身"), ScheduleRepository.categoryList.last())
        assertEquals("健身", activity.categorySettingAdapter.data[19].data)

        // Cell 5 opens no rename dialog: the latest dialog is still the add one.
        activity.cell(5).performLongClick()
        assertSame(add, dialog())
        activity.cell(19).performLongClick()
        val rename = dialog()
        // A name made only of a space is refused like an empty one.
        rename.findViewById<EditText>(R.id.nick_name).setText(" ")
        rename.tap(R.id.category_edit_sure)
        assertEquals("请输入类别", toast())
        rename.findViewById<EditText>(R.id.nick_name).setText("跑步")
        rename.tap(R.id.category_edit_sure)
        assertEquals("跑步", ScheduleRepository.categoryList.last().data)
        // The renamed cell is left checked.
        assertTrue(activity.cell(19).findViewById<CheckBox>(R.id.tasuy_uiejw_arvu).isChecked)

        activity.cell(0).performClick()
        dialog().apply { findViewById<EditText>(R.id.et_nick_name).setText("满"); tap(R.id.tv_sure) }
        idle()
        activity.cell(0).performClick()
        assertEquals("自定义已达上限", toast())
        // One more add brings the data to 21 entries, and the next tap on the first cell only
        // shows the limit toast.
        assertEquals(21, activity.categorySettingAdapter.data.size)
    }
}
