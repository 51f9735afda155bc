/*
 * Shows a centered confirmation dialog that the user cannot dismiss by tapping outside or pressing
 * back, and fills an ad container through loadGGNative once its views exist. Close and cancel only
 * dismiss. The confirm button calls the listener's sure() and then dismisses. With no listener
 * set, confirm behaves like cancel.
 */
package com.torvaria.uuydiuiajz.saaoslzz.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.ads.loader.loadGGNative
import com.yh.compres.app.R

class AdConfirmDialog(context: Activity) : Dialog(context, R.style.custom_dialog) {

    /**
     * Kept as an Activity because initView calls the loadGGNative extension on it rather than on
     * the dialog's own context.
     */
    private var context: Activity = context

    var listener: OnSelectButtonListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_ad_confirm)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window!!.attributes.gravity = Gravity.CENTER
        initView()
    }

    private fun initView() {
        findViewById<View>(R.id.ad_confirm_close).setOnClickListener(mClickListener())
        findViewById<View>(R.id.ad_confirm_cancel).setOnClickListener(mClickListener())
        findViewById<View>(R.id.ad_confirm_sure).setOnClickListener(mClickListener())

        // This runs from onCreate after setContentView, so the container lookup finds the inflated
        // view.
        context.loadGGNative(findViewById<FrameLayout>(R.id.ad_confirm_ad_container), 1)
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    interface OnSelectButtonListener {
        fun sure()
    }

    /**
     * A separate instance is attached to each button, and each one dispatches on the clicked
     * view's id.
     */
    private inner class mClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.ad_confirm_close, R.id.ad_confirm_cancel -> {
                    dismiss()
                }
                R.id.ad_confirm_sure -> {
                    listener?.sure()
                    dismiss()
                }
            }
        }
    }
}
