/*
 * actionStart passes only the schedule id; initView wires the buttons, and onResume loads the
 * schedule into the field they all act on. Delete removes the schedule and closes; marking flips
 * its done flag, stores it and redraws in place. Nothing is cached across resumes, so the screen
 * always shows the stored copy.
 */
package com.renrino.app.schedule.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.core.base.BaseActivity
import com.common.util.LayoutHelper
import com.quamerel.app.birthday.AlarmScheduler
import com.quamerel.app.birthday.Schedule
import com.quamerel.app.birthday.ScheduleRepository
import com.torvaria.uuydiuiajz.saaoslzz.dialog.BatchMarkDialog
import com.torvaria.uuydiuiajz.saaoslzz.dialog.ScheduleDeleteDialog
import com.yh.compres.sjgszhgc.R
import java.text.DecimalFormat

/**
 * One schedule's details, with edit, delete and mark done. The schedule is passed by id and read
 * from ScheduleRepository on every resume, so edits made in AddEventActivity show on return; a
 * schedule no longer stored closes the screen.
 */
class ScheduleDetailLauncher : BaseActivity() {

    companion object {
        fun actionStart(context: Context, schedule: Schedule) {
            val intent = Intent(context, ScheduleDetailLauncher::class.java)
            intent.putExtra(AlarmScheduler.SCHEDULE_ID, schedule.id)
            // A context that is not an Activity, such as the application, cannot start an activity
            // without FLAG_ACTIVITY_NEW_TASK; an Activity context keeps the detail in its own
            // task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * A missing extra reads as 0, which matches only a schedule stored with id 0.
     */
    private var scheduleId = 0
    /**
     * Stays null until the first onResume, so the ?.let click handlers ignore taps made before the
     * schedule is loaded.
     */
    private var schedule: Schedule? = null
    /**
     * Pads minutes to two digits: 5 becomes "05".
     */
    private val decimalFormat = DecimalFormat("00")

    override fun setLayoutId(): Int = R.layout.activity_schedule_detail

    override fun initView(savedInstanceState: Bundle?) {
        scheduleId = intent.getIntExtra(AlarmScheduler.SCHEDULE_ID, 0)
        LayoutHelper.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.schedule_detail_title_bar))
        LayoutHelper.darkMode(this, true)
        findViewById<TextView>(R.id.schedule_detail_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.schedule_detail_edit).setOnClickListener {
            // The editor gets the copy last read; onResume reads the schedule again on return, so
            // saved edits show.
            schedule?.let { AddEventActivity.actionStartSchedule(this, 0, it) }
        }
        findViewById<TextView>(R.id.schedule_detail_delete).setOnClickListener {
            schedule?.let { showDeleteDialog(it) }
        }
        findViewById<TextView>(R.id.schedule_detail_mark).setOnClickListener {
            schedule?.let { showMarkDialog(it) }
        }
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        val stored = ScheduleRepository.getScheduleWithId(scheduleId)
        if (stored == null) {
            // If the schedule is no longer stored, the screen closes rather than showing stale
            // data.
            finish()
            return
        }
        schedule = stored
        showSchedule(stored)
    }

    private fun showSchedule(schedule: Schedule) {
        findViewById<TextView>(R.id.schedule_detail_content).text = schedule.content
        // Only the minute is padded: begin 2027, 3, 2, 9, 5 shows "2027年3月2日 9:05".
        findViewById<TextView>(R.id.schedule_detail_time).text =
            "${schedule.beginYear}年${schedule.beginMonth}月${schedule.beginDay}日 " +
                "${schedule.beginHour}:${decimalFormat.format(schedule.beginMinute)}"
        // Any nonzero repeatSetting shows the weekday mask as text; 0 shows 不重复 whatever the mask
        // holds.
        findViewById<TextView>(R.id.schedule_detail_repeat).text =
            if (schedule.repeatSetting != 0) AlarmScheduler.getAlarmSelectedDaysString(schedule.days) else "不重复"
        // An empty category or remark shows 无 instead of a blank line.
        findViewById<TextView>(R.id.schedule_detail_category).text = schedule.category.ifEmpty { "无" }
        findViewById<TextView>(R.id.schedule_detail_remark).text = schedule.remark.ifEmpty { "无" }
        findViewById<TextView>(R.id.schedule_detail_state).text = if (schedule.iSign) "已完成" else "未完成"
        findViewById<TextView>(R.id.schedule_detail_mark).text = if (schedule.iSign) "取消完成" else "标记完成"
    }

    private fun showDeleteDialog(schedule: Schedule) {
        // The dialog is told whether the schedule repeats. Confirming removes the whole stored
        // schedule by id and closes the screen.
        val dialog = ScheduleDeleteDialog(this, isRepeat = schedule.repeatSetting != 0)
        dialog.setOnSelectButtonListener(object : ScheduleDeleteDialog.OnSelectButtonListener {
            override fun sure() {
                ScheduleRepository.deleteSchedule(schedule)
                finish()
            }
        })
        dialog.show()
    }

    private fun showMarkDialog(schedule: Schedule) {
        val dialog = BatchMarkDialog(this, schedule.iSign)
        dialog.setOnSelectButtonListener(object : BatchMarkDialog.OnSelectButtonListener {
            // Cancelling changes nothing.
            override fun cancel(iSign: Boolean) {
            }

            override fun sure(iSign: Boolean) {
                // The flag becomes the opposite of the iSign the dialog reports. The same object
                // is then stored and redrawn without a re-read.
                schedule.iSign = !iSign
                ScheduleRepository.updateSchedule(schedule)
                showSchedule(schedule)
            }
        })
        dialog.show()
    }
}
