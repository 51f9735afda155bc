/*
 * Tests the notebook feature end to end: the list on AlarmTabActivity's notebook tab,
 * EditNotebookActivity for creating, editing and deleting, and NotebookRepository as the stored
 * result. Editors are built from the intent fired by actionStart or a list tap, read through
 * shadowOf(...).nextStartedActivity. The note being edited is read from the static
 * EditNotebookActivity.notebookBean, which the tests inspect and clear. Each tap idles the main
 * looper 600 ms so posted work and dialogs settle before the next check.
 */
package com.jalrovia.ui.notebook

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alarm.ui.AlarmTabActivity
import com.ads.loader.notebookId
import com.yh.compres.sjgszhgc.R
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class NotebookTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Advances the paused main looper 600 ms so click handlers' posted and delayed work has run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    private fun tap(v: View, id: Int) {
        v.findViewById<View>(id).performClick()
        idle()
    }

    private fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    /**
     * Only bound holders are returned; the !! fails the test if the position has not been laid out
     * yet.
     */
    private fun row(v: View, listId: Int, i: Int): View =
        v.findViewById<RecyclerView>(listId).findViewHolderForAdapterPosition(i)!!.itemView

    private fun stored() = NotebookRepository.getNotebookList()

    /** Builds the editor the last actionStart started from [from]. */
    private fun editorFrom(from: Activity): Activity =
        Robolectric.buildActivity(EditNotebookActivity::class.java, shadowOf(from).nextStartedActivity)
            .setup().get().also { idle() }

    /**
     * A plain host activity stands in as the caller so actionStart can run outside the app's
     * screens.
     */
    private fun editor(bean: NotebookBean): Activity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        EditNotebookActivity.actionStart(host, bean)
        return editorFrom(host)
    }

    /**
     * Every note saved this way is a new note with id 0 and the fixed date 2024-05-01.
     */
    private fun save(title: String, content: String) {
        val e = editor(NotebookBean(0, intArrayOf(2024, 5, 1)))
        type(e, R.id.et_title, title)
        type(e, R.id.et_content, content)
        tap(e.window.decorView, R.id.tv_save)
    }

    @Test
    fun notebookTabListsAddsAndOpensNotes() {
        val controller = Robolectric.buildActivity(AlarmTabActivity::class.java).setup()
        val tabs = controller.get()
        val root = tabs.window.decorView
        tap(root, R.id.alarm_tab_notebook)
        // A fresh install has no notes, so the empty view is expected on the notebook tab.
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.notebook_list_empty).visibility)

        // Add is expected to pass a new bean with id 0 and today's date.
        tap(root, R.id.notebook_list_add)
        val now = Calendar.getInstance()
        // Calendar.MONTH is zero-based, so 1 is added to match the bean's month; May 1 becomes
        // {year, 5, 1}.
        val today = intArrayOf(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH))
        assertEquals(0, EditNotebookActivity.notebookBean!!.id)
        assertArrayEquals(today, EditNotebookActivity.notebookBean!!.time)
        val e = editorFrom(tabs)
        type(e, R.id.et_title, "T1")
        type(e, R.id.et_content, "C1")
        tap(e.window.decorView, R.id.tv_save)
        // An extra idle lets the list on the tab refresh after the editor closes.
        idle()
        val item = row(root, R.id.notebook_list_recycler, 0)
        assertEquals("T1 C1", item.findViewById<TextView>(R.id.notebook_item_title).text.toString() + " " +
            item.findViewById<TextView>(R.id.notebook_item_content).text)
        // A note without a picture hides the picture view in its row.
        assertEquals(View.GONE, item.findViewById<View>(R.id.notebook_item_picture).visibility)

        item.performClick()
        idle()
        assertEquals(EditNotebookActivity::class.java.name, shadowOf(tabs).nextStartedActivity.component?.className)
        // Tapping the row hands the stored note, with id 1 from the first save, to the editor.
        assertEquals(1, EditNotebookActivity.notebookBean!!.id)

        NotebookRepository.deleteNotebookList(stored()[0])
        // The note is deleted behind the list's back, and pause and resume make the list reload
        // and show the empty view again.
        controller.pause().resume()
        idle()
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.notebook_list_empty).visibility)
    }

    @Test
    fun editorSavesAPictureNoteThenEditsItWithoutThePictureAndDeletesIt() {
        var e = editor(NotebookBean(0, intArrayOf(2024, 5, 1)))
        type(e, R.id.et_title, "T1")
        type(e, R.id.et_content, "C1")
        // The picture button opens a dialog with a grid, and picking position 1 is expected to
        // store PICTURES[1] as the note's icon.
        tap(e.window.decorView, R.id.iv_add_picture)
        row(ShadowDialog.getLatestDialog().window!!.decorView, R.id.notebook_picture_grid, 1).performClick()
        idle()
        assertEquals(View.VISIBLE, e.findViewById<View>(R.id.iv_picture).visibility)
        tap(e.window.decorView, R.id.tv_save)
        assertTrue(e.isFinishing)
        var note = stored().single()
        // Ids start at 1 in an empty store.
        assertEquals(listOf<Any?>(1, "T1", "C1", PictureChooseDialog.PICTURES[1]),
            listOf(note.id, note.title, note.content, note.pictureBean?.iconId))
        assertArrayEquals(intArrayOf(2024, 5, 1), note.time)

        e = editor(note)
        assertEquals("T1", e.findViewById<EditText>(R.id.et_title).text.toString())
        type(e, R.id.et_content, "C2")
        tap(e.window.decorView, R.id.iv_remove_picture)
        // Removing the picture brings back the add button, and the saved note then has a null
        // pictureBean.
        assertEquals(View.VISIBLE, e.findViewById<View>(R.id.iv_add_picture).visibility)
        tap(e.window.decorView, R.id.tv_save)
        // single() shows that saving an edited note replaced it under the same id instead of
        // adding a second one.
        note = stored().single()
        assertEquals("C2", note.content)
        assertNull(note.pictureBean)

        e = editor(note)
        tap(e.window.decorView, R.id.iv_delete)
        tap(ShadowDialog.getLatestDialog().window!!.decorView, R.id.notebook_delete_confirm)
        assertTrue(stored().isEmpty())
        assertTrue(e.isFinishing)
    }

    @Test
    fun saveIsRefusedWhileAFieldIsEmpty() {
        val e = editor(NotebookBean(0, intArrayOf(2024, 5, 1)))
        val save = e.findViewById<View>(R.id.tv_save)
        // The title is checked before the content, so with both empty the title message is shown.
        tap(e.window.decorView, R.id.tv_save)
        assertEquals("请编辑云签标题", ShadowToast.getTextOfLatestToast())
        type(e, R.id.et_title, "T1")
        assertFalse(save.isEnabled)
        // performClick calls the listener even on a disabled view, so validation still runs and
        // shows the content message.
        tap(e.window.decorView, R.id.tv_save)
        assertEquals("请编辑云签内容", ShadowToast.getTextOfLatestToast())
        type(e, R.id.et_content, "C1")
        assertTrue(save.isEnabled)
        type(e, R.id.et_title, "")
        assertFalse(save.isEnabled)
        tap(e.window.decorView, R.id.tv_save)
        assertEquals("请编辑云签标题", ShadowToast.getTextOfLatestToast())
        assertTrue(stored().isEmpty())
        assertFalse(e.isFinishing)
    }

    @Test
    fun newIdsContinueFromTheStoredNotebookIdAndAnEmptyStoreStartsAtOne() {
        // A stored id of 7 is ignored because the store is empty, so numbering starts again at 1.
        notebookId = 7
        save("A", "a")
        save("B", "b")
        val e = editor(stored()[0])
        // Saving an existing note uses up no id, so the next new note gets 3 and not 4.
        tap(e.window.decorView, R.id.tv_save)
        save("C", "c")
        assertEquals(listOf(1 to "A", 2 to "B", 3 to "C"), stored().map { it.id to it.title })
    }

    @Test
    fun deleteAsksFirstAndRemovesOnlyThatNote() {
        save("A", "a")
        save("B", "b")
        val e = editor(stored()[0])
        tap(e.window.decorView, R.id.iv_delete)
        // Cancel leaves both notes in place.
        tap(ShadowDialog.getLatestDialog().window!!.decorView, R.id.notebook_delete_cancel)
        assertEquals(2, stored().size)
        tap(e.window.decorView, R.id.iv_delete)
        // stored()[0] is A, so the confirm removes A and leaves B.
        tap(ShadowDialog.getLatestDialog().window!!.decorView, R.id.notebook_delete_confirm)
        assertEquals(listOf("B"), stored().map { it.title })

        // A screen restored without its bean (process death) deletes nothing and closes.
        EditNotebookActivity.notebookBean = null
        // Built without an intent and with a null bean, like a screen restored after process
        // death.
        val lost = Robolectric.buildActivity(EditNotebookActivity::class.java).setup().get()
        tap(lost.window.decorView, R.id.iv_delete)
        tap(ShadowDialog.getLatestDialog().window!!.decorView, R.id.notebook_delete_confirm)
        assertEquals(listOf("B"), stored().map { it.title })
        assertTrue(lost.isFinishing)
    }
}
