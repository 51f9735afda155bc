/*
 * Shows a centered, non-cancelable confirmation dialog for a bulk mark action whose title and
 * callbacks depend on the iSign flag given at construction. onCreate sets the layout and window
 * gravity, then initView wires the two buttons, loads a native ad into the ad container and ties
 * the confirm button's enabled state to the checkbox. A click on either button passes iSign to the
 * listener and then dismisses the dialog.
 */
package com.torvaria.uuydiuiajz.saaoslzz.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView

import com.ads.loader.loadGGNative
import com.yh.compres.sjgszhgc.R

class BatchMarkDialog(context: Activity, private val iSign: Boolean) : Dialog(context, R.style.custom_dialog) {
    var listener: OnSelectButtonListener? = null

     var context:Activity = context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_batch_mark)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val params = window!!.attributes
        params.gravity = Gravity.CENTER
        initView()
    }

    private fun initView() {
        findViewById<View>(R.id.batch_mark_cancel).setOnClickListener(mClickListener())
        findViewById<View>(R.id.batch_mark_sure).setOnClickListener(mClickListener())
        val ad = findViewById<FrameLayout>(R.id.batch_mark_ad_container)
        loadGGNative(context, ad, 1)

        // A true iSign picks the undo wording and false the plain wording; the same flag is passed
        // back to sure and cancel.
        if (iSign) {
            findViewById<TextView>(R.id.batch_mark_title).text = "取消全部标记完成"
        } else {
            findViewById<TextView>(R.id.batch_mark_title).text = "全部标记完成"
        }
        val checkBox =  findViewById<CheckBox>(R.id.batch_mark_checkbox)
        // After any change of the checkbox, the confirm button's enabled state follows it, so
        // unchecking the box disables confirm.
        checkBox?.setOnCheckedChangeListener { _, isChecked ->  findViewById<TextView>(R.id.batch_mark_sure).isEnabled = isChecked }
    }

    private inner class mClickListener : View.OnClickListener {

        override fun onClick(v: View) {
            // The property is copied into a local so the null check and the call below use one
            // value; dismiss runs only after a listener has been notified.
            val listener = listener
            when (v.id) {
                R.id.batch_mark_sure -> {//确定
                    if (listener != null) {
                        listener.sure(iSign)
                        dismiss()
                    }
                }
                R.id.batch_mark_cancel ->                     //取消
                    if (listener != null) {
                        listener.cancel(iSign)
                        dismiss()
                    }
            }
        }
    }

    fun setOnSelectButtonListener(listener: BatchMarkDialog.OnSelectButtonListener?) {
        this.listener = listener
    }

    interface OnSelectButtonListener {
        fun cancel(iSign: Boolean)
        fun sure(iSign: Boolean)
    }
}
