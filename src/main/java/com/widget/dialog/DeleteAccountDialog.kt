/*
 * The dialog holds at most one listener, and sure runs it only after the dialog has closed. Cancel
 * only closes it.
 */
package com.widget.dialog

import android.app.Activity
import android.widget.TextView
import com.base.dialog.BaseDialog
import com.yh.compres.sjgszhgc.R

/**
 * Asks whether to revoke consent to the agreements. Sure closes the dialog and calls the listener.
 */
class DeleteAccountDialog(activity: Activity) : BaseDialog(activity) {

    interface OnClickListen {
        fun onClickSure()
    }

    /**
     * With no listener set, sure only closes the dialog.
     */
    private var listen: OnClickListen? = null

    fun setSureListen(listen: OnClickListen) {
        this.listen = listen
    }

    override fun getContentViewId(): Int = R.layout.settings_dialog_delete_account

    override fun init() {
        findViewById<TextView>(R.id.settings_revoke_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.settings_revoke_sure).setOnClickListener {
            // Dismissing first means the listener runs with this dialog already gone.
            dismiss()
            listen?.onClickSure()
        }
    }

    override fun setEnterAnim(): Any? = null

    override fun setExitAnim(): Any? = null

    override fun setWidthScale(): Float = 0.8f
}
