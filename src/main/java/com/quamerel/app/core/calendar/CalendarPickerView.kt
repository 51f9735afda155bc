package com.quamerel.app.core.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import java.util.Calendar

/**
 * Year, month and day pickers side by side. In Gregorian mode they show the Gregorian date; in
 * lunar mode the lunar year, month (leap months included) and day of the same choice. Either way
 * the choice is kept as a Gregorian day between lunar 1901-01-01 and the end of lunar 2098.
 */
class CalendarPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /** [calendar] is the Gregorian day of the current choice. */
    class CalendarData(val calendar: Calendar)

    private val yearPicker = addPicker()
    private val monthPicker = addPicker()
    private val dayPicker = addPicker()
    private var isGregorian = true
    private var selected: Calendar = Calendar.getInstance()
    /** The months the month picker shows in lunar mode, as (month, isLeapMonth). */
    private var lunarMonths: List<Pair<Int, Boolean>> = emptyList()
    private var listener: ((CalendarData) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        init(Calendar.getInstance())
    }

    /** Shows [calendar] in Gregorian mode. */
    fun init(calendar: Calendar) {
        isGregorian = true
        select(calendar)
    }

    /** Shows the day of [lunar], in lunar mode unless [isGregorian]. */
    fun init(lunar: LunarCalendar, isGregorian: Boolean) {
        this.isGregorian = isGregorian
        select(lunar.calendar)
    }

    fun toLunarMode() {
        isGregorian = false
        refresh()
    }

    fun toGregorianMode() {
        isGregorian = true
        refresh()
    }

    fun setNumberPickerYearVisibility(visibility: Int) {
        yearPicker.visibility = visibility
    }

    /** Called after each change the user makes in the pickers. */
    fun setOnDateChangedListener(listener: ((CalendarData) -> Unit)?) {
        this.listener = listener
    }

    fun getCalendarData() = CalendarData(selected.clone() as Calendar)

    private fun addPicker(): NumberPicker {
        val picker = NumberPicker(context)
        picker.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        picker.setOnValueChangedListener { _, _, _ -> onPickerChanged() }
        addView(picker, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        return picker
    }

    /** Keeps the day (at noon), moved into the range both modes can show. */
    private fun select(calendar: Calendar) {
        val day = Calendar.getInstance()
        day.clear()
        day.set(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH], 12, 0)
        selected = when {
            day.before(minDate) -> minDate.clone() as Calendar
            day.after(maxDate) -> maxDate.clone() as Calendar
            else -> day
        }
        refresh()
    }

    /** A day past the end of the new month (or a leap month the new year lacks) falls back to the nearest. */
    private fun onPickerChanged() {
        val year = yearPicker.value
        if (isGregorian) {
            val day = Calendar.getInstance()
            day.clear()
            day.set(year, monthPicker.value - 1, 1)
            day[Calendar.DAY_OF_MONTH] = minOf(dayPicker.value, day.getActualMaximum(Calendar.DAY_OF_MONTH))
            select(day)
        } else {
            val (month, wasLeap) = lunarMonths[monthPicker.value]
            val isLeap = wasLeap && LunarCalendar.monthsOf(year).contains(month to true)
            val day = minOf(dayPicker.value, LunarCalendar.daysIn(year, month, isLeap))
            select(LunarCalendar.toGregorian(year, month, isLeap, day))
        }
        listener?.invoke(getCalendarData())
    }

    private fun refresh() {
        if (isGregorian) {
            yearPicker.show(minDate[Calendar.YEAR], maxDate[Calendar.YEAR], selected[Calendar.YEAR]) { "${it}年" }
            monthPicker.show(1, 12, selected[Calendar.MONTH] + 1) { "${it}月" }
            dayPicker.show(1, selected.getActualMaximum(Calendar.DAY_OF_MONTH), selected[Calendar.DAY_OF_MONTH]) { "${it}日" }
        } else {
            val lunar = LunarCalendar(selected)
            lunarMonths = LunarCalendar.monthsOf(lunar.year)
            yearPicker.show(LunarCalendar(minDate).year, LunarCalendar(maxDate).year, lunar.year) { "${it}年" }
            monthPicker.show(0, lunarMonths.size - 1, lunarMonths.indexOf(lunar.month to lunar.isLeapMonth)) {
                val (month, isLeap) = lunarMonths[it]
                (if (isLeap) "闰" else "") + LUNAR_MONTHS[month - 1] + "月"
            }
            dayPicker.show(1, LunarCalendar.daysIn(lunar.year, lunar.month, lunar.isLeapMonth), lunar.day) { lunarDay(it) }
        }
    }

    private fun NumberPicker.show(min: Int, max: Int, value: Int, label: (Int) -> String) {
        displayedValues = null
        minValue = min
        maxValue = max
        displayedValues = Array(max - min + 1) { label(min + it) }
        this.value = value
    }

    companion object {
        private val LUNAR_MONTHS = arrayOf("正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊")
        private const val DIGITS = "十一二三四五六七八九"

        private val minDate: Calendar by lazy { LunarCalendar.toGregorian(1901, 1, false, 1) }
        private val maxDate: Calendar by lazy {
            LunarCalendar.toGregorian(2099, 1, false, 1).apply { add(Calendar.DAY_OF_MONTH, -1) }
        }

        /** 初一 … 初十, 十一 … 二十, 廿一 … 三十. */
        private fun lunarDay(day: Int) = when (day) {
            10 -> "初十"
            20 -> "二十"
            30 -> "三十"
            else -> "初十廿三"[day / 10].toString() + DIGITS[day % 10]
        }
    }
}
