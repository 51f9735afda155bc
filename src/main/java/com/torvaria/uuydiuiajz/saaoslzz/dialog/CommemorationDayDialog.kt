/*
 * Shows a date picker at the bottom of the screen that cannot be cancelled, starts on the given
 * year, month and day, and lets a checkbox switch between lunar and Gregorian display. The year,
 * month and day fields use 1-based months and are overwritten each time the picker reports a
 * change. updateTodayState compares those fields with the moment the dialog was built to show or
 * hide the today label. On confirm, the picked date goes to DateUtils2.isBeforeDate, and it
 * reaches OnSelectButtonListener.toDate only when that returns true; otherwise a toast is shown.
 */
package com.torvaria.uuydiuiajz.saaoslzz.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView
import com.quamerel.app.birthday.DateUtils2
import com.quamerel.app.core.calendar.CalendarPickerView
import com.quamerel.app.core.calendar.LunarCalendar
import com.common.util.ToastUtils
import com.yh.compres.app.R
import java.util.Calendar

/**
 * A null context throws as soon as the superclass constructor runs, because of the !! on it; month
 * is expected 1-based, with 1 for January.
 */
class CommemorationDayDialog
(context: Activity?,
 // 判断是否显示农历的标志
 private var isLunar: Boolean = false,
 private var year: Int,
 private var month: Int,
 private var day: Int) : Dialog(context!!, R.style.CustomDialog) {

    // These views stay null until initView runs from onCreate, so code that dereferences them must
    // not run before the dialog is created.
    private var commemorationDayLunarCalendarSwitch: CheckBox? = null
    private var commemorationDayYearMonthDay: CalendarPickerView? = null
    private var commemorationDayToday: TextView? = null

    var listener: OnSelectButtonListener? = null
    // Captured once at construction, so the today label compares against that moment and not
    // against the clock when the selection changes.
    private val mCalendar=Calendar.getInstance()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_commemoration_day)
        // Outside touches and the back key both leave the dialog open, so only the cancel and
        // confirm buttons close it.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val layoutParams = window!!.attributes
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        initView()
    }

    private fun initView() {
        commemorationDayLunarCalendarSwitch = findViewById(R.id.commemoration_day_lunar_calendar_switch)
        commemorationDayYearMonthDay = findViewById(R.id.commemoration_day_year_month_day)
        commemorationDayToday = findViewById<TextView>(R.id.commemoration_day_today)

        findViewById<View>(R.id.commemoration_day_cancel).setOnClickListener(ClickListener())
        findViewById<View>(R.id.commemoration_day_confirm).setOnClickListener(ClickListener())


        val date = Calendar.getInstance()
        // Calendar months are 0-based, so the stored month is shifted down: month 3 becomes index
        // 2, which is March.
        date.set(year, month - 1, day)
        if (isLunar) {
            commemorationDayYearMonthDay!!.init(
                LunarCalendar(date), false
            )
        } else {
            commemorationDayYearMonthDay!!.init(
                date
            )
        }

        // The checkbox is set before its listener is attached, so this initial state does not call
        // toLunarMode or toGregorianMode.
        commemorationDayLunarCalendarSwitch!!.isChecked = isLunar
        updateTodayState()
        commemorationDayLunarCalendarSwitch!!.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                commemorationDayYearMonthDay!!.toLunarMode()
            } else {
                commemorationDayYearMonthDay!!.toGregorianMode()
            }
        }
        // Keeps year, month and day in step with the picker, converting the month back to 1-based,
        // so the today label follows the current selection.
        commemorationDayYearMonthDay!!.setOnDateChangedListener { data ->
            val calendar = data.calendar
            year = calendar.get(Calendar.YEAR)
            month = calendar.get(Calendar.MONTH) + 1
            day = calendar.get(Calendar.DAY_OF_MONTH)
            updateTodayState()
        }
    }

    // INVISIBLE rather than GONE keeps the label's space in the layout, so the dialog does not
    // change height as the selection moves.
    private fun updateTodayState() {
        if(year==mCalendar.get(Calendar.YEAR)
            &&month==mCalendar.get(Calendar.MONTH)+1
            &&day==mCalendar.get(Calendar.DAY_OF_MONTH)){
            commemorationDayToday?.visibility = View.VISIBLE
        } else {
            commemorationDayToday?.visibility = View.INVISIBLE
        }
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    private inner class ClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.commemoration_day_confirm ->{ //提交按钮
                    // The submitted date is read from the picker again here rather than from the
                    // year, month and day fields.
                    val calendarData = commemorationDayYearMonthDay!!.getCalendarData()
                    val calendar = calendarData.calendar
                    //判断设置日期是否合法
                    if (listener != null) {
                        // The date is passed as a year-month-day string with unpadded parts, such
                        // as 5 for May; this check runs only when a listener is set.
                        if(DateUtils2.isBeforeDate(calendar.get(Calendar.YEAR).toString()+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH))){
                            listener!!.toDate(commemorationDayLunarCalendarSwitch!!.isChecked, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
                        }else{
                            ToastUtils.showShort("不能输入未来的日期")
                        }
                    }
                    // Confirm dismisses the dialog whether or not a listener was set or the date
                    // passed the check.
                    dismiss()
                }
                R.id.commemoration_day_cancel ->  //取消按钮
                    dismiss()
            }
        }
    }

    interface OnSelectButtonListener {
        fun toDate(isLunar: Boolean, year: Int, month: Int, day: Int)


    }

}
