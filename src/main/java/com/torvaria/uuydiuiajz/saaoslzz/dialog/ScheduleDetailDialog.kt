/*
 * Shows one schedule entry's start time and content in a BaseDialog, with buttons to close it or
 * to set up its alarm again through AlarmScheduler before closing. The dialog uses no enter or
 * exit animations and reports a width scale of 0.8.
 */
package com.torvaria.uuydiuiajz.saaoslzz.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.quamerel.app.birthday.AlarmScheduler
import com.quamerel.app.birthday.Schedule
import com.base.dialog.BaseDialog
import com.yh.compres.app.R
import java.text.DecimalFormat

class ScheduleDetailDialog(context: Context, private var schedule: Schedule) : BaseDialog(context){

    /**
     * Pads minutes to two digits, so beginHour 9 and beginMinute 5 show as 9:05; the hour is not
     * padded.
     */
    private var decimalFormat= DecimalFormat("00")

    override fun getContentViewId(): Int {
       return R.layout.dialog_schedule_detail
    }

    override fun init() {
        findViewById<TextView>(R.id.tv_schedule_begin_time).text ="本条开始时间："+ schedule.beginHour+":"+decimalFormat.format(schedule.beginMinute)
        findViewById<TextView>(R.id.tv_schedule_content).text = schedule.content
        findViewById<TextView>(R.id.tv_schedule_remind_later).setOnClickListener {
            // The dialog closes right after this call, without checking any result from it.
            AlarmScheduler.setupScheduleClock(schedule,600)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_schedule_close).setOnClickListener {
            dismiss()
        }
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
