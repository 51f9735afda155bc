/*
 * Builds on BaseDialog. init wires the two buttons, no enter or exit animation plays, and the
 * window is 80% of the screen width.
 */
package com.jalrovia.ui.notebook

import android.content.Context
import android.widget.TextView
import com.base.dialog.BaseDialog
import com.yh.compres.sjgszhgc.R

/**
 * Asks before a note is deleted: confirm dismisses and calls the delete listener, cancel only
 * dismisses.
 */
class DeleteNotebookDialog(context: Context) : BaseDialog(context) {

    interface OnClickListener {
        fun delete()
    }

    /**
     * The listener is optional. Without one, confirm only closes the dialog.
     */
    private var onDeleteListener: OnClickListener? = null

    fun setOnDeleteListener(listener: OnClickListener) {
        onDeleteListener = listener
    }

    override fun init() {
        findViewById<TextView>(R.id.notebook_delete_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.notebook_delete_confirm).setOnClickListener {
            dismiss()
            // Dismiss comes first, so the listener runs after the dialog has been told to close.
            onDeleteListener?.delete()
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.notebook_dialog_delete
    }

    override fun setEnterAnim(): Any? {
        // null is not an AnimatorSet, so BaseDialog plays nothing. The same holds for the exit
        // animation.
        return null
    }

    override fun setExitAnim(): Any? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }
}
