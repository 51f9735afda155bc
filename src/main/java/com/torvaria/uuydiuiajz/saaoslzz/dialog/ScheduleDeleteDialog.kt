/*
 * Asks the user to confirm deleting a schedule in a centered dialog that cannot be cancelled, and
 * fills an ad container through loadGGNative. When isRepeat is true, an extra tip and a checkbox
 * row appear, and submit stays disabled until the box is checked. Otherwise both are hidden and
 * submit starts enabled. Submit calls the listener's sure() and dismisses, while close and cancel
 * only dismiss.
 */
package com.torvaria.uuydiuiajz.saaoslzz.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ads.loader.loadGGNative
import com.yh.compres.app.R

/**
 * isRepeat defaults to false, so the one-argument constructor gives the plain prompt with submit
 * enabled.
 */
class ScheduleDeleteDialog(context: Activity, private val isRepeat: Boolean = false) : Dialog(context, R.style.custom_dialog) {

    var context: Activity = context

    var listener: OnSelectButtonListener? = null

    private var scheduleDeleteTipSwitch: CheckBox? = null
    private var scheduleDeleteSubmit: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_schedule_delete)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window!!.attributes.gravity = Gravity.CENTER
        initView()
    }

    private fun initView() {
        scheduleDeleteTipSwitch = findViewById(R.id.schedule_delete_tip_switch)
        scheduleDeleteSubmit = findViewById(R.id.schedule_delete_submit)
        findViewById<View>(R.id.schedule_delete_close).setOnClickListener(mClickListener())
        findViewById<View>(R.id.schedule_delete_cancel).setOnClickListener(mClickListener())
        findViewById<View>(R.id.schedule_delete_submit).setOnClickListener(mClickListener())

        context.loadGGNative(findViewById<FrameLayout>(R.id.schedule_delete_ad_container), 1)
        if (isRepeat) {
            findViewById<TextView>(R.id.schedule_delete_repeat_tip).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.schedule_delete_switch_layout).visibility = View.VISIBLE
            // Only the checkbox listener below can enable submit again.
            scheduleDeleteSubmit?.isEnabled = false
        } else {
            findViewById<TextView>(R.id.schedule_delete_repeat_tip).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.schedule_delete_switch_layout).visibility = View.GONE
            scheduleDeleteSubmit?.isEnabled = true
        }
        // Keeps submit in step with the box, so unchecking disables it again. In the non-repeat
        // case the row is hidden, so the user cannot toggle it.
        scheduleDeleteTipSwitch?.setOnCheckedChangeListener { _, isChecked ->  //当状态发生变化时
            findViewById<TextView>(R.id.schedule_delete_submit).isEnabled = isChecked
        }
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    interface OnSelectButtonListener {
        fun sure()
    }

    private inner class mClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.schedule_delete_close, R.id.schedule_delete_cancel -> {
                    dismiss()
                }
                R.id.schedule_delete_submit -> {
                    // With no listener set, pressing submit leaves the dialog open.
                    if (listener != null) {
                        if (isRepeat) {
                            listener?.sure()
                            dismiss()
                        } else {
                            listener?.sure()
                            dismiss()
                        }
                    }
                }
            }
        }
    }
}
