/*
 * Edits one Schedule through a form, then saves it to ScheduleRepository and arms its alarm.
 * initScheduleData must hand over the schedule first. initData copies it into plain fields, and
 * after that every picker, checkbox and activity result changes only those fields and refreshes
 * its label. showBegin chains to showRepeat and showReminders, because the weekly label and the
 * reminder rows both follow from the begin. The reminders are kept as checkbox states plus
 * customReminds, and they are rebuilt into one sorted list each time they are needed.
 */
package com.privanex.reminder.core.fragment

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.core.base.BaseFragment
import com.common.util.ClickUtils
import com.common.util.ToastUtils
import com.quamerel.app.birthday.AlarmScheduler
import com.quamerel.app.birthday.DateUtils2
import com.quamerel.app.birthday.Remind
import com.quamerel.app.birthday.Schedule
import com.quamerel.app.birthday.ScheduleRepository
import com.renrino.app.schedule.ui.CategorySettingActivity
import com.renrino.app.schedule.ui.RemarkActivity
import com.renrino.app.schedule.ui.RepeatSettingActivity
import com.renrino.calendar.schedule.adapter.ReminderAdapter
import com.yh.compres.sjgszhgc.R
import org.greenrobot.eventbus.EventBus
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * The schedule tab of AddEventActivity. The fields are edited here and written into the schedule
 * only by toAddSchedule. Results of the repeat, category and remark screens come through
 * AddEventActivity.onActivityResult.
 */
class ScheduleFragment : BaseFragment() {

    /**
     * Reading this before initScheduleData has run throws UninitializedPropertyAccessException,
     * because initView and initData both depend on it.
     */
    private lateinit var schedule: Schedule
    private val reminderAdapter = ReminderAdapter()
    /**
     * Pads to two digits, so 5 becomes "05" in the end and begin labels.
     */
    private val decimalFormat = DecimalFormat("00")
    /**
     * Formats both the stored schedule.date and the begin label, e.g. 2024年03月05日.
     */
    private val dateFormat = SimpleDateFormat("yyyy年MM月dd日")

    /**
     * Months here are 1-based, while the picker dialogs and Calendar use 0-based months.
     */
    private var beginYear = 0
    private var beginMonth = 0
    private var beginDay = 0
    private var beginHour = 0
    private var beginMinute = 0

    /** All zero while no end is set. */
    private var endYear = 0
    private var endMonth = 0
    private var endDay = 0
    private var endHour = 0
    private var endMinute = 0

    /**
     * A value of 1 means daily and 2 means weekly on the begin's weekday; every other value means
     * no repeat, in toAddSchedule and in showRepeat alike.
     */
    private var repeatState = 0
    private var categoryId = 0
    /**
     * An empty category or remark is shown as 无.
     */
    private var category = ""
    private var remark = ""

    /** Custom (type 9) reminders of an existing schedule, kept as they are. */
    private val customReminds = ArrayList<Remind>()

    /** Each reminder box with the type and minutes it stands for, in ascending lead. */
    private val remindBoxes = listOf(
        Triple(R.id.schedule_remind_on_time, 2, 0),
        Triple(R.id.schedule_remind_5_minutes, 3, 5),
        Triple(R.id.schedule_remind_10_minutes, 4, 10),
        Triple(R.id.schedule_remind_30_minutes, 5, 30),
        Triple(R.id.schedule_remind_1_hour, 6, 60),
        Triple(R.id.schedule_remind_1_day, 7, 1440),
        Triple(R.id.schedule_remind_3_days, 8, 4320)
    )

    /**
     * Called right after the fragment is added, before initView and initData read it.
     */
    fun initScheduleData(schedule: Schedule) {
        this.schedule = schedule
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_schedule
    }

    override fun initView() {
        val view = requireView()
        val list = view.findViewById<RecyclerView>(R.id.schedule_remind_list)
        list.layoutManager = LinearLayoutManager(requireContext())
        // The list does not scroll by itself, so it moves together with the scrolling parent
        // around it.
        list.isNestedScrollingEnabled = false
        list.adapter = reminderAdapter
        view.findViewById<View>(R.id.schedule_begin_date).setOnClickListener { chooseBeginDate() }
        view.findViewById<View>(R.id.schedule_begin_time).setOnClickListener { chooseBeginTime() }
        view.findViewById<View>(R.id.schedule_end_time).setOnClickListener { chooseEndDate() }
        view.findViewById<View>(R.id.schedule_end_clear).setOnClickListener {
            // All zeros is the "no end" state, which setEnd shows as 无.
            setEnd(0, 0, 0, 0, 0)
        }
        remindBoxes.forEach {
            // Any box change rebuilds the reminder rows. This includes the boxes ticked by
            // initData, which has already set the begin fields at that point.
            view.findViewById<CheckBox>(it.first).setOnCheckedChangeListener { _, _ -> showReminders() }
        }
        ClickUtils.doubleClick(view.findViewById(R.id.schedule_repeat_row), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // onActivityResult matches the reply against this request code.
                RepeatSettingActivity.actionStart(requireActivity(), REQUEST_REPEAT, repeatState, beginYear, beginMonth, beginDay)
            }
        })
        ClickUtils.doubleClick(view.findViewById(R.id.schedule_category_row), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                CategorySettingActivity.actionStart(requireActivity(), REQUEST_CATEGORY, categoryId, category)
            }
        })
        ClickUtils.doubleClick(view.findViewById(R.id.schedule_remark_row), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                RemarkActivity.actionStart(requireActivity(), REQUEST_REMARK, remark)
            }
        })
    }

    /**
     * Edits stay in these fields until toAddSchedule, so leaving the screen without saving does
     * not change the schedule.
     */
    override fun initData() {
        val view = requireView()
        view.findViewById<EditText>(R.id.schedule_content).setText(schedule.content)
        beginYear = schedule.beginYear
        beginMonth = schedule.beginMonth
        beginDay = schedule.beginDay
        // A new schedule begins as AlarmScheduler.createNewSchedule made it: today at 00:00.
        beginHour = schedule.beginHour
        beginMinute = schedule.beginMinute
        repeatState = schedule.repeatSetting
        categoryId = schedule.categoryId
        category = schedule.category
        remark = schedule.remark
        // The list is cleared first, so running initData again does not add the custom reminders
        // twice.
        customReminds.clear()
        schedule.remindList.forEach { remind ->
            if (remind.type == 9) customReminds.add(remind)
            // Types with no box, such as 9, tick nothing here. Type 9 reminders still survive
            // through customReminds.
            remindBoxes.firstOrNull { it.second == remind.type }?.let {
                view.findViewById<CheckBox>(it.first).isChecked = true
            }
        }
        // Goes through setEnd, so an all-zero end is shown as 无.
        setEnd(schedule.endYear, schedule.endMonth, schedule.enDay, schedule.endHour, schedule.endMinute)
        showBegin()
        showCategory()
        showRemark()
    }

    /**
     * Saves the schedule, arms its alarm and closes the screen. An empty content saves nothing.
     */
    fun toAddSchedule() {
        // The text is trimmed, so content made only of spaces counts as empty.
        val content = requireView().findViewById<EditText>(R.id.schedule_content).text.toString().trim()
        if (content.isEmpty()) {
            ToastUtils.showShort("请输入日程内容")
            return
        }
        // An id of 0 marks a schedule that has not been stored yet.
        val isNew = schedule.id == 0
        if (isNew) {
            // Numbering restarts at 1 when no schedule is stored. Otherwise the new id is the last
            // issued id plus one, e.g. 7 gives 8, and that id is recorded as the new last.
            schedule.id = if (ScheduleRepository.getScheduleList().isEmpty()) 1 else AlarmScheduler.getScheduleId() + 1
            AlarmScheduler.setScheduleId(schedule.id)
        }
        schedule.content = content
        schedule.date = dateFormat.format(beginCalendar().time)
        // Minutes since midnight, e.g. 14:30 gives 14 × HOUR_MINUTES + 30.
        schedule.timeInMinutes = beginHour * AlarmScheduler.HOUR_MINUTES + beginMinute
        schedule.days = when (repeatState) {
            1 -> AlarmScheduler.EVERYDAY_BIT
            // A weekly repeat takes the bit of the begin's weekday; a Wednesday begin gives index
            // 2.
            2 -> AlarmScheduler.dayBits[beginWeekIndex()]
            else -> 0
        }
        schedule.beginYear = beginYear
        schedule.beginMonth = beginMonth
        schedule.beginDay = beginDay
        schedule.beginHour = beginHour
        schedule.beginMinute = beginMinute
        schedule.endYear = endYear
        schedule.endMonth = endMonth
        schedule.enDay = endDay
        schedule.endHour = endHour
        schedule.endMinute = endMinute
        val reminds = chosenReminds()
        // With no box ticked and no custom reminder, a single Remind(1, 0) is stored in their
        // place.
        schedule.remindList = if (reminds.isEmpty()) arrayListOf(Remind(1, 0)) else reminds
        schedule.repeatSetting = repeatState
        schedule.categoryId = categoryId
        schedule.category = category
        schedule.remark = remark
        if (isNew) {
            ScheduleRepository.insertSchedule(schedule)
        } else {
            ScheduleRepository.updateSchedule(schedule)
        }
        // Subscribers match on this plain string to know that a schedule was saved.
        EventBus.getDefault().post("addSchedule")
        // The alarm is armed after the schedule is stored, using the values written above.
        AlarmScheduler.scheduleNextSchedule(schedule)
        requireActivity().finish()
    }

    /** AddEventActivity forwards every result here, so only this fragment's codes are read. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled screen or a missing result keeps the current values.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            REQUEST_REPEAT -> {
                // If the extra is missing, the current value is kept.
                repeatState = data.getIntExtra("repeatSettingState", repeatState)
                showRepeat()
            }
            REQUEST_CATEGORY -> {
                categoryId = data.getIntExtra("categoryId", categoryId)
                // A missing string clears the category, which then shows as 无.
                category = data.getStringExtra("categoryString") ?: ""
                showCategory()
            }
            REQUEST_REMARK -> {
                remark = data.getStringExtra("remarkString") ?: ""
                showRemark()
            }
        }
    }

    /**
     * The chosen fixed reminders in ascending lead, then any custom ones by lead, so that
     * AlarmScheduler's last-to-first walk tries the earliest reminder first.
     */
    private fun chosenReminds(): ArrayList<Remind> {
        val reminds = ArrayList<Remind>()
        // Before the view exists, or after it is gone, the result is empty.
        val view = view ?: return reminds
        remindBoxes.forEach {
            if (view.findViewById<CheckBox>(it.first).isChecked) reminds.add(Remind(it.second, it.third))
        }
        reminds.addAll(customReminds)
        // sortBy is stable, so when two leads are equal the fixed reminder stays ahead of the
        // custom one.
        reminds.sortBy { leadMinutes(it) }
        return reminds
    }

    private fun leadMinutes(remind: Remind): Int {
        // For fixed types, data already holds the minutes from remindBoxes.
        if (remind.type < 9) return remind.data
        return when (remind.customType) {
            1 -> remind.data
            // customType 2 counts hours, so data 2 gives 120 minutes. An unknown customType gives
            // 0, which sorts first.
            2 -> remind.data * 60
            3 -> remind.data * 24 * 60
            else -> 0
        }
    }

    /**
     * Called after every begin change and every box change, so the rows always use the current
     * begin and the current reminders.
     */
    private fun showReminders() {
        reminderAdapter.setBeginDate(beginYear, beginMonth, beginDay, beginHour, beginMinute)
        reminderAdapter.setList(chosenReminds())
    }

    private fun beginCalendar(): Calendar {
        val calendar = Calendar.getInstance()
        // clear() zeroes the time of day, so only the date is left.
        calendar.clear()
        // Calendar months are 0-based, so March is set as 2.
        calendar.set(beginYear, beginMonth - 1, beginDay)
        return calendar
    }

    /** Monday is 0, as in AlarmScheduler.dayBits. */
    private fun beginWeekIndex(): Int = (beginCalendar()[Calendar.DAY_OF_WEEK] + 5) % 7

    private fun chooseBeginDate() {
        // The picker reports a 0-based month, which is stored as 1-based.
        DatePickerDialog(requireContext(), { _, year, month, day ->
            beginYear = year
            beginMonth = month + 1
            beginDay = day
            showBegin()
        }, beginYear, beginMonth - 1, beginDay).show()
    }

    private fun chooseBeginTime() {
        // The last argument shows the clock in 24-hour form.
        TimePickerDialog(requireContext(), { _, hour, minute ->
            beginHour = hour
            beginMinute = minute
            showBegin()
        }, beginHour, beginMinute, true).show()
    }

    /** The end date is picked first, then its time; with no end yet both start from the begin. */
    private fun chooseEndDate() {
        // A non-zero year is what marks an existing end.
        val hasEnd = endYear != 0
        DatePickerDialog(requireContext(), { _, year, month, day ->
            TimePickerDialog(requireContext(), { _, hour, minute ->
                setEnd(year, month + 1, day, hour, minute)
            }, if (hasEnd) endHour else beginHour, if (hasEnd) endMinute else beginMinute, true).show()
        }, if (hasEnd) endYear else beginYear, (if (hasEnd) endMonth else beginMonth) - 1, if (hasEnd) endDay else beginDay).show()
    }

    /**
     * The fields are stored even without a view; only the label waits for a view to exist.
     */
    private fun setEnd(year: Int, month: Int, day: Int, hour: Int, minute: Int) {
        endYear = year
        endMonth = month
        endDay = day
        endHour = hour
        endMinute = minute
        val view = view ?: return
        view.findViewById<TextView>(R.id.schedule_end_time).text =
            if (endYear == 0 && endMonth == 0 && endDay == 0) "无"
            else "${endYear}年${decimalFormat.format(endMonth)}月${decimalFormat.format(endDay)}日 ${decimalFormat.format(endHour)}:${decimalFormat.format(endMinute)}"
    }

    /** Shows the begin date and time, then the labels and fire times that follow from them. */
    private fun showBegin() {
        // When called before the view exists, nothing is shown. initData calls it again once the
        // view is there.
        val view = view ?: return
        view.findViewById<TextView>(R.id.schedule_begin_date).text =
            dateFormat.format(beginCalendar().time) + " " + DateUtils2.getWeek(beginYear, beginMonth, beginDay)
        view.findViewById<TextView>(R.id.schedule_begin_time).text =
            decimalFormat.format(beginHour) + ":" + decimalFormat.format(beginMinute)
        showRepeat()
        showReminders()
    }

    private fun showRepeat() {
        val view = view ?: return
        view.findViewById<TextView>(R.id.schedule_repeat_text).text = when (repeatState) {
            1 -> "每天"
            // Uses the same begin weekday as the bit that toAddSchedule stores.
            2 -> "每" + DateUtils2.getWeek(beginYear, beginMonth, beginDay)
            else -> "不重复"
        }
    }

    private fun showCategory() {
        val view = view ?: return
        view.findViewById<TextView>(R.id.schedule_category_text).text = if (category.isEmpty()) "无" else category
    }

    private fun showRemark() {
        val view = view ?: return
        view.findViewById<TextView>(R.id.schedule_remark_text).text = if (remark.isEmpty()) "无" else remark
    }

    companion object {
        /**
         * The codes are distinct, so onActivityResult can tell apart the replies forwarded from
         * AddEventActivity.
         */
        const val REQUEST_REPEAT = 6001
        const val REQUEST_CATEGORY = 6002
        const val REQUEST_REMARK = 6003
    }
}
