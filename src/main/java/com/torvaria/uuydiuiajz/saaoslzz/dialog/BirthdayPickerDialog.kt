/*
 * Bottom-anchored, full-width dialog for picking a birthday in Gregorian or lunar mode, optionally
 * ignoring the year, that reports the pick through OnSelectButtonListener.toDate. The
 * constructor's year, month (1-based) and day seed the CalendarPickerView in initView. The
 * date-change listener then writes each new pick back into those same fields, so updateTodayState
 * can show the today marker when the pick equals the date held in c. The two switches only change
 * the picker's mode and year visibility, and confirm reads the final date from the picker itself.
 */
package com.torvaria.uuydiuiajz.saaoslzz.dialog

import android.app.Dialog
import android.content.Context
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
import com.yh.compres.sjgszhgc.R

import java.util.Calendar

class BirthdayPickerDialog(context: Context?,
                           private var isLunar: Boolean = false, private var isGoneYear: Boolean = false, private var year: Int, private var month: Int, private var day: Int) : Dialog(context!!, R.style.custom_dialog) {

    private var birthdaySettingLunarCalendarSwitch: CheckBox? = null
    private var birthdaySettingIgnoreYearSwitch: CheckBox? = null
    private var birthdaySettingYearMonthDay: CalendarPickerView? = null
    private var birthdaySettingToday: TextView? = null
    /**
     * Captured once when the dialog is constructed and used only as the reference date in
     * updateTodayState.
     */
    private val c = Calendar.getInstance() //当前日期
    var listener: OnSelectButtonListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_birthday_picker)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val params = window!!.attributes
        params.gravity = Gravity.BOTTOM
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        initView()
    }

    private fun initView() {
        birthdaySettingLunarCalendarSwitch = findViewById(R.id.birthday_setting_lunar_calendar_switch)
        birthdaySettingIgnoreYearSwitch = findViewById(R.id.birthday_setting_ignore_year_switch)
        birthdaySettingYearMonthDay = findViewById(R.id.birthday_setting_year_month_day)
        birthdaySettingToday = findViewById(R.id.birthday_setting_today)
        findViewById<View>(R.id.birthday_setting_cancel).setOnClickListener(ClickListener())
        findViewById<View>(R.id.birthday_setting_confirm).setOnClickListener(ClickListener())
        val initCalendar = Calendar.getInstance()
        // Calendar.set(year, month, date) takes a 0-based month, so a month of 3 becomes MONTH 2
        // (March); the time of day stays at the current time.
        initCalendar[year, month - 1] = day
        // In lunar mode the picker is initialised from a LunarCalendar built from the same
        // Gregorian date.
        if (isLunar) {
            birthdaySettingYearMonthDay!!.init(LunarCalendar(initCalendar), false)
        } else {
            birthdaySettingYearMonthDay!!.init(initCalendar)
        }
        birthdaySettingLunarCalendarSwitch!!.isChecked = isLunar
        birthdaySettingIgnoreYearSwitch!!.isChecked = isGoneYear
        // INVISIBLE rather than GONE keeps the year picker's space in the layout while it is
        // hidden.
        if (isGoneYear)
            birthdaySettingYearMonthDay!!.setNumberPickerYearVisibility(View.INVISIBLE)
        else
            birthdaySettingYearMonthDay!!.setNumberPickerYearVisibility(View.VISIBLE)
        updateTodayState()
        // Only the picker's mode changes here; the switch's checked state is read again on confirm
        // and passed to the listener.
        birthdaySettingLunarCalendarSwitch!!.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                birthdaySettingYearMonthDay!!.toLunarMode()
            } else {
                birthdaySettingYearMonthDay!!.toGregorianMode()
            }
        }
        birthdaySettingIgnoreYearSwitch!!.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                birthdaySettingYearMonthDay!!.setNumberPickerYearVisibility(View.INVISIBLE)
            } else {
                birthdaySettingYearMonthDay!!.setNumberPickerYearVisibility(View.VISIBLE)
            }
        }
        // Keeps year, month and day in step with the picker, turning Calendar's 0-based MONTH back
        // to 1-based, so MONTH 11 is stored as 12.
        birthdaySettingYearMonthDay!!.setOnDateChangedListener { data ->
            val calendar = data.calendar
            year = calendar[Calendar.YEAR]
            month = calendar[Calendar.MONTH] + 1
            day = calendar[Calendar.DAY_OF_MONTH]
            updateTodayState()
        }
    }

    private fun updateTodayState() {
        // True only when all three fields match c, so picking today's date shows the marker and
        // moving one day away hides it again without collapsing its space.
        if (year == c[Calendar.YEAR] && month == c[Calendar.MONTH] + 1 && day == c[Calendar.DAY_OF_MONTH]) {
            birthdaySettingToday?.visibility = View.VISIBLE
        } else {
            birthdaySettingToday?.visibility = View.INVISIBLE
        }
    }

    private inner class ClickListener : View.OnClickListener {

        override fun onClick(v: View) {
            when (v.id) {
                // Cancel only dismisses; the listener is not called.
                R.id.birthday_setting_cancel ->                     //取消选生日
                    dismiss()
                R.id.birthday_setting_confirm -> {  // 选择完成
                    // The date is read from the picker, not from the year, month and day fields
                    // kept by the change listener.
                    val calendarData: CalendarPickerView.CalendarData = birthdaySettingYearMonthDay!!.getCalendarData() // CalendarData对象
                    val calendar: Calendar = calendarData.calendar
                    if (listener != null) {
                        // With the year ignored the future-date check is skipped, and the picker's
                        // year is still sent along with isGoneYear set to true.
                        if (birthdaySettingIgnoreYearSwitch!!.isChecked) {
                            listener!!.toDate(birthdaySettingLunarCalendarSwitch!!.isChecked, birthdaySettingIgnoreYearSwitch!!.isChecked
                                    , calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1, calendar[Calendar.DAY_OF_MONTH])
                        } else {
                            // The string has no zero padding, such as year-3-5. The listener is
                            // called only when isBeforeDate is true; otherwise the toast is shown
                            // and the dialog stays open for another pick.
                            if (DateUtils2.isBeforeDate("${calendar[Calendar.YEAR]}-${calendar[Calendar.MONTH] + 1}-${calendar[Calendar.DAY_OF_MONTH]}")) {
                                listener!!.toDate(birthdaySettingLunarCalendarSwitch!!.isChecked, birthdaySettingIgnoreYearSwitch!!.isChecked
                                        , calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1, calendar[Calendar.DAY_OF_MONTH])
                            } else {
                                ToastUtils.showShort("不能输入未来的日期")
                                return
                            }
                        }

                    }
                    // Runs on every confirm path but a rejected future date, also when no
                    // listener is set.
                    dismiss()
                }
            }
        }
    }

    fun setOnSelectButtonListener(listener: BirthdayPickerDialog.OnSelectButtonListener?) {
        this.listener = listener
    }

    interface OnSelectButtonListener {
        fun toDate(isLunar: Boolean, isGoneYear: Boolean, year: Int, month: Int, day: Int)
    }
}
