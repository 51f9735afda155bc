/*
 * Creates or edits one notebook entry and saves it through NotebookRepository. actionStart must
 * run first: it puts the bean and an optional listener in companion fields, because the Intent
 * carries no extras. initView wires the buttons and watches the two text fields. initData then
 * picks add mode (bean id 0) or edit mode and fills the form. toAddNotebook writes the form back
 * into that same bean, stores it and closes the screen, while pictureBean is shared by the picture
 * dialog, the remove button and toPictureState.
 */
package com.jalrovia.ui.notebook

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.androidx.utils.PlateMmkvUtils
import com.app.core.base.BaseActivity
import com.ads.loader.loadFull
import com.ads.loader.loadGGNative
import com.ads.loader.loadInter
import com.ads.loader.notebookId
import com.common.util.ClickUtils
import com.common.util.LayoutHelper
import com.common.util.ToastUtils
import com.yh.compres.app.R

class EditNotebookActivity : BaseActivity() {

    companion object {
        /**
         * Holds the caller's own object, not a copy, so edits made in toAddNotebook are also
         * visible to whoever passed it in.
         */
        var notebookBean: NotebookBean? = null
        private var editDiaryInterface: EditDiaryListener? = null

        fun actionStart(activity: Activity, notebookBean: NotebookBean, editDiaryInterface: EditDiaryListener? = null) {
            this.notebookBean = notebookBean
            this.editDiaryInterface = editDiaryInterface
            activity.startActivity(Intent(activity, EditNotebookActivity::class.java))
        }
    }

    /**
     * The id the saved bean will get: a new one in add mode, or the bean's existing id in edit
     * mode.
     */
    private var diaryId = 0
    private var time: IntArray? = null
    private var title: String? = ""
    private var content: String? = ""
    private var pictureBean: PictureBean? = null
    private var notebookPictureDialog: PictureChooseDialog? = null
    private var deleteNotebookDialog: DeleteNotebookDialog? = null

    override fun initView(savedInstanceState: Bundle?) {
        LayoutHelper.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.root_layout))
        LayoutHelper.darkMode(this, true)

        ClickUtils.doubleClick(findViewById<ImageView>(R.id.iv_back), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })

        // The delete dialog is built on the first click and reused; its listener is set again on
        // each click, so only the latest one is kept.
        ClickUtils.doubleClick(findViewById<ImageView>(R.id.iv_delete), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@EditNotebookActivity) {
                    if (deleteNotebookDialog == null) {
                        deleteNotebookDialog = DeleteNotebookDialog(this@EditNotebookActivity)
                    }
                    deleteNotebookDialog!!.setOnDeleteListener(object :
                        DeleteNotebookDialog.OnClickListener {
                        override fun delete() {
                            // A bean lost with the process leaves nothing to delete.
                            notebookBean?.let { NotebookRepository.deleteNotebookList(it) }
                            finish()
                        }
                    })
                    deleteNotebookDialog!!.show()
                }
            }
        })

        ClickUtils.doubleClick(findViewById<ImageView>(R.id.iv_add_picture), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@EditNotebookActivity) {
                    toDialog()
                }
            }
        })
        findViewById<EditText>(R.id.et_title).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {}

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {}

            override fun afterTextChanged(s: Editable?) {
                // The save button is enabled only while both fields hold at least one character;
                // see isCanAddNotebook.
                findViewById<TextView>(R.id.tv_save).isEnabled = isCanAddNotebook
            }
        })
        findViewById<EditText>(R.id.et_content).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {}

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {}

            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tv_save).isEnabled = isCanAddNotebook
            }
        })
        ClickUtils.doubleClick(findViewById<TextView>(R.id.tv_save), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // The save handler checks both fields again, so a click shows a toast and stops
                // before loadFull runs if either field is empty.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_title).text.toString())) {
                    ToastUtils.showShort("请编辑云签标题")
                    return
                }
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_content).text.toString())) {
                    ToastUtils.showShort("请编辑云签内容")
                    return
                }
                loadFull(this@EditNotebookActivity) {
                    toAddNotebook()
                }
            }
        })
        ClickUtils.doubleClick(findViewById<ImageView>(R.id.iv_remove_picture), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                pictureBean = null
                toPictureState()
            }
        })
        loadGGNative(this, findViewById<FrameLayout>(R.id.fl_ad_container))
    }

    override fun initData() {
        // A null bean counts as edit mode here, because null == 0 is false; diaryId then falls
        // back to 0.
        val isAdd: Boolean = notebookBean?.id == 0
        if (isAdd) {
            findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
            // Worked example: with an empty list the id is 1; otherwise it follows notebookId, so
            // notebookId 5 gives 6. notebookId itself changes only when the entry is saved.
            diaryId =
                if (NotebookRepository.getNotebookList().size == 0) 1 else notebookId + 1
            time = notebookBean?.time
        } else {
            diaryId = notebookBean?.id ?: 0
            time = notebookBean?.time
            title = notebookBean?.title
            content = notebookBean?.content
            findViewById<ImageView>(R.id.iv_delete).visibility = View.VISIBLE
            // An edited entry with no picture gets the default picture, so saving that edit stores
            // the default instead of null. In add mode pictureBean stays null.
            pictureBean =
                if (notebookBean?.pictureBean != null) notebookBean?.pictureBean else PictureBean(
                    R.mipmap.ic_default_picture
                )
            findViewById<EditText>(R.id.et_title).setText(title)
            findViewById<EditText>(R.id.et_content).setText(content)
            // Focus is cleared after the text is filled so that neither field starts out focused.
            findViewById<EditText>(R.id.et_title).clearFocus()
            findViewById<EditText>(R.id.et_content).clearFocus()
        }
        // Runs in both modes so that the image views match pictureBean before any user action.
        toPictureState()
    }

    private val isCanAddNotebook: Boolean
        get() = findViewById<EditText>(R.id.et_title).text.length > 0 && findViewById<EditText>(R.id.et_content).text.length > 0

    fun toAddNotebook() {
        // The shared counter moves forward only for a new entry (id still 0), and this happens
        // before the id is overwritten on the next line.
        if (notebookBean?.id == 0) notebookId = diaryId
        notebookBean?.id = diaryId
        notebookBean?.time = time
        notebookBean?.title = findViewById<EditText>(R.id.et_title).text.toString()
        notebookBean?.content = findViewById<EditText>(R.id.et_content).text.toString()
        notebookBean?.pictureBean = pictureBean
        // The repository is called only when a bean exists; each setter above does nothing for a
        // null bean.
        if (notebookBean != null) {
            NotebookRepository.insertNotebook(notebookBean!!)
        }
        // The listener always receives "add", for new entries and edits alike.
        editDiaryInterface?.edit("add")
        finish()
    }

    fun toDialog() {
        if (notebookPictureDialog == null) {
            // The dialog is created once and reused; the listener is set again on every call.
            notebookPictureDialog = PictureChooseDialog.newInstance(this)
        }
        notebookPictureDialog!!.setOnChooseListener(object :
            PictureChooseDialog.OnChooseListener {
            override fun checkImage(picture: PictureBean) {
                // The dialog is dismissed before loadInter, and the chosen picture is applied only
                // inside the loadInter block.
                notebookPictureDialog!!.dismiss()
                loadInter(this@EditNotebookActivity) {
                    pictureBean = picture
                    toPictureState()
                }
            }
        })
        // Nothing is shown once the activity is finishing, so a late click cannot open a dialog on
        // a closing screen.
        if (!isFinishing) {
            notebookPictureDialog!!.showAllowingStateLoss(
                supportFragmentManager,
                "notebookPictureDialog"
            )
        }
    }

    /**
     * Keeps the three image views in step with pictureBean: either the picture and its remove
     * button are shown, or only the add button.
     */
    fun toPictureState() {
        if (pictureBean == null) {
            findViewById<ImageView>(R.id.iv_picture).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_remove_picture).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_add_picture).visibility = View.VISIBLE
            // Clears the previous image so a removed picture does not stay held by the hidden
            // view.
            findViewById<ImageView>(R.id.iv_picture).setImageDrawable(null)
        } else {
            findViewById<ImageView>(R.id.iv_picture).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_remove_picture).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_add_picture).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_picture).setImageResource(pictureBean!!.iconId)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_edit_notebook
    }

    override fun onPause() {
        super.onPause()
        // Both flags are written on every pause, whether or not anything was saved.
        PlateMmkvUtils.set("isFirst4",true)
        PlateMmkvUtils.set("isFirst",true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The caller's listener is let go once the screen closes; a recreated screen keeps it.
        if (isFinishing) editDiaryInterface = null
    }
}
