/*
 * Displays the message given at construction with one OK button that dismisses the dialog. It
 * supplies BaseDialog with its layout, null enter and exit animations and a width scale of 0.8.
 */
package com.torvaria.uuydiuiajz.saaoslzz.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.base.dialog.BaseDialog
import com.yh.compres.app.R

class MessageDialog(context: Context, private var message: String) : BaseDialog(context) {
    override fun init() {
        findViewById<TextView>(R.id.tv_message).text = message
        findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            dismiss()
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_message
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }
}
