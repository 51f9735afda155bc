/*
 * Tests the cookbook list: opening it from the home tab once storage permission is granted,
 * showing stored cookbooks with their goods rows, and adding, editing and deleting through dialogs
 * whose results land in CookbookRepository. Screens are checked through their decor views, and
 * rows are read from bound RecyclerView holders, so each tap idles the looper 600 ms to let
 * adapters rebind. seed writes a cookbook and the stored cookbook_id together, which the id rules
 * read.
 */
package com.lornerix.list

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ads.loader.permissionExternal
import com.alarm.ui.AlarmTabActivity
import com.common.util.DateUtil
import com.common.util.PreferenceUtil
import com.yh.compres.sjgszhgc.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CookbookTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    private fun tap(v: View, id: Int) {
        v.findViewById<View>(id).performClick()
        idle()
    }

    private fun type(v: View, id: Int, text: String) = v.findViewById<EditText>(id).setText(text)

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /**
     * Fails through !! if the row at that position has not been bound yet.
     */
    private fun row(v: View, listId: Int, i: Int): View =
        v.findViewById<RecyclerView>(listId).findViewHolderForAdapterPosition(i)!!.itemView

    private fun open(): View =
        Robolectric.buildActivity(CookbookActivity::class.java).setup().get().window.decorView.also { idle() }

    /**
     * Always the most recently shown dialog, so after a tap that opens a new dialog, dialog()
     * refers to the new one.
     */
    private fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView

    private fun stored() = CookbookRepository.getCookbookList()

    /**
     * Stores id as the last used id, so the next added cookbook is numbered id + 1.
     */
    private fun seed(id: Int, time: String) {
        CookbookRepository.insertCookbook(CategoryItem(id, time, "Soup", arrayListOf(CookbookGoods("egg", "2"))))
        PreferenceUtil.set("cookbook_id", id)
    }

    /** Adds a cookbook through the list's add button: a title and its one row. */
    private fun add(root: View, title: String) {
        tap(root, R.id.iv_add)
        val d = dialog()
        type(d, R.id.et_title, title)
        type(row(d, R.id.rv_goods, 0), R.id.et_name, "rice")
        type(row(d, R.id.rv_goods, 0), R.id.et_count, "1kg")
        tap(d, R.id.tv_save)
    }

    /**
     * Drains every intent started since the last call until nextStartedActivity returns null, so
     * each call counts only new launches.
     */
    private fun started(a: Activity) =
        generateSequence { shadowOf(a).nextStartedActivity }.map { it.component?.className }.toList()

    @Test
    fun homeEntriesOpenTheCookbookOnceStorageIsGranted() {
        val tabs = Robolectric.buildActivity(AlarmTabActivity::class.java).setup().get()
        val root = tabs.window.decorView
        // The cookbook entries are on the "mine" tab.
        tap(root, R.id.alarm_tab_mine)
        val entries = intArrayOf(
            R.id.domq_xkkegi_ifomqg_agjhl, R.id.jxxte_oxbcmxw_vceht, R.id.yhrc_vjareof_wfnkfx_zrnwlz,
            R.id.xjc_sbjg_paokp_kspobr, R.id.mvbip_pgof_duketm_jotida
        )
        // Before permission is granted the first entry launches nothing and only requests
        // permission.
        tap(root, entries[0])
        assertFalse(started(tabs).contains(CookbookActivity::class.java.name))
        val asked = shadowOf(tabs).lastRequestedPermission
        shadowOf(tabs.application).grantPermissions(*permissionExternal)
        // The two zeros equal PERMISSION_GRANTED for the two requested permissions, and the
        // request code is echoed back so the activity matches it.
        tabs.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(0, 0))
        assertEquals(listOf(CookbookActivity::class.java.name), started(tabs))
        // With permission held, each of the five entries opens the cookbook directly, giving five
        // launches.
        entries.forEach { tap(root, it) }
        assertEquals(List(5) { CookbookActivity::class.java.name }, started(tabs))
    }

    @Test
    fun listShowsTodayAndItsCookbooksAndSavesAGoodsMark() {
        var root = open()
        // The header shows today's date from DateUtil with a "时间：" prefix.
        assertEquals("时间：" + DateUtil.getTodayTime(), text(root, R.id.tv_time))
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.ll_empty).visibility)

        seed(1, "2024-05-01")
        // Reopened so the seeded item is loaded.
        root = open()
        assertEquals(View.GONE, root.findViewById<View>(R.id.ll_empty).visibility)
        val item = row(root, R.id.rv_cookbook, 0)
        assertEquals("Soup 时间：2024-05-01", text(item, R.id.tv_title) + " " + text(item, R.id.tv_time))
        assertEquals("egg", text(row(item, R.id.rv_goods, 0), R.id.et_name))
        // Choosing a goods row is written straight to the repository and shows the chosen mark; a
        // second tap clears it.
        tap(row(item, R.id.rv_goods, 0), R.id.iv_choose)
        assertTrue(stored()[0].goods[0].isChoose)
        assertEquals(View.VISIBLE, row(item, R.id.rv_goods, 0).findViewById<View>(R.id.chosen_mark).visibility)
        tap(row(item, R.id.rv_goods, 0), R.id.iv_choose)
        assertFalse(stored()[0].goods[0].isChoose)

        // A recreated screen (rotation) keeps a single list.
        val recreated = Robolectric.buildActivity(CookbookActivity::class.java).setup().recreate().get()
        assertEquals(1, recreated.supportFragmentManager.fragments.filterIsInstance<CookbookListFragment>().size)
    }

    @Test
    fun addEditAndDeleteThroughTheDialogs() {
        val root = open()
        tap(root, R.id.iv_add)
        var d = dialog()
        type(d, R.id.et_title, "Soup")
        // "Soup" has 4 characters against a limit of 12.
        assertEquals("4/12", text(d, R.id.tv_title_count))
        type(row(d, R.id.rv_goods, 0), R.id.et_name, "egg")
        type(row(d, R.id.rv_goods, 0), R.id.et_count, "2")
        // Each add-goods tap appends an empty row at the end of the dialog's list.
        tap(d, R.id.iv_add_goods)
        type(row(d, R.id.rv_goods, 1), R.id.et_name, "salt")
        type(row(d, R.id.rv_goods, 1), R.id.et_count, "1g")
        tap(row(d, R.id.rv_goods, 1), R.id.iv_choose)
        // A third, blank row is added and then deleted; left in place, it would make the save be
        // refused as incomplete.
        tap(d, R.id.iv_add_goods)
        tap(row(d, R.id.rv_goods, 2), R.id.iv_delete)
        tap(d, R.id.tv_save)
        val goods = arrayListOf(CookbookGoods("egg", "2"), CookbookGoods("salt", "1g", true))
        // A new cookbook gets id 1 and today's date, and the salt row keeps its chosen flag.
        assertEquals(listOf(CategoryItem(1, DateUtil.getTodayTime(), "Soup", goods)), stored())

        // Edit opens the dialog filled with the stored title.
        tap(row(root, R.id.rv_cookbook, 0), R.id.btn_edit)
        d = dialog()
        assertEquals("Soup", text(d, R.id.et_title))
        type(d, R.id.et_title, "Stew")
        tap(d, R.id.tv_save)
        // The edit updates the one stored item, and the list row shows the new title.
        assertEquals("Stew", stored().single().title)
        assertEquals("Stew", text(row(root, R.id.rv_cookbook, 0), R.id.tv_title))

        tap(row(root, R.id.rv_cookbook, 0), R.id.btn_delete)
        // The delete dialog's agree button removes the item, and the list falls back to the empty
        // view.
        tap(dialog(), R.id.tv_agree)
        assertTrue(stored().isEmpty())
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.ll_empty).visibility)
    }

    @Test
    fun saveIsRefusedWithoutATitleOrWithAnIncompleteRow() {
        val root = open()
        tap(root, R.id.iv_add)
        val d = dialog()
        type(row(d, R.id.rv_goods, 0), R.id.et_name, "egg")
        type(row(d, R.id.rv_goods, 0), R.id.et_count, "2")
        // A title of only spaces counts as missing.
        type(d, R.id.et_title, "  ")
        tap(d, R.id.tv_save)
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast())

        type(d, R.id.et_title, "Soup")
        tap(d, R.id.iv_add_goods)
        // The second row has a name but no count, which is treated as incomplete.
        type(row(d, R.id.rv_goods, 1), R.id.et_name, "salt")
        // Reset so the check reads a toast from this save and not an earlier one.
        ShadowToast.reset()
        tap(d, R.id.tv_save)
        assertEquals("请完整输入内容", ShadowToast.getTextOfLatestToast())

        // With both rows deleted the dialog has no goods at all, which is refused with the same
        // message.
        tap(row(d, R.id.rv_goods, 1), R.id.iv_delete)
        tap(row(d, R.id.rv_goods, 0), R.id.iv_delete)
        // The same text is expected again, so the reset is what proves a new toast was shown.
        ShadowToast.reset()
        tap(d, R.id.tv_save)
        assertEquals("请完整输入内容", ShadowToast.getTextOfLatestToast())
        assertTrue(stored().isEmpty())
        // A refused save leaves the dialog open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun newIdsContinueFromTheStoredIdAndAnEmptyListRestartsAtOne() {
        // The seeded cookbook has id 5, so new ones are expected to take 6 and then 7.
        seed(5, "2024-05-01")
        val root = open()
        add(root, "Tea")
        // Saving an edit uses up no id, so Rice gets 7.
        tap(row(root, R.id.rv_cookbook, 0), R.id.btn_edit)
        tap(dialog(), R.id.tv_save)
        add(root, "Rice")
        assertEquals(listOf(5, 6, 7), stored().map { it.id })

        // Once the list is empty, the next new cookbook restarts at id 1 even though the last
        // stored id was 7.
        stored().forEach { CookbookRepository.deleteCookbook(it) }
        add(root, "Bread")
        assertEquals(listOf(1), stored().map { it.id })
    }

    @Test
    fun anEditKeepsItsTime() {
        // The seeded date is in the past, so keeping it shows that editing does not reset the time
        // to today.
        seed(3, "2020-01-01")
        val root = open()
        tap(row(root, R.id.rv_cookbook, 0), R.id.btn_edit)
        type(dialog(), R.id.et_title, "Stew")
        tap(dialog(), R.id.tv_save)
        assertEquals(CategoryItem(3, "2020-01-01", "Stew", arrayListOf(CookbookGoods("egg", "2"))), stored().single())
    }
}
