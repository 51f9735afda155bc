/*
 * Edits one birthday record on screen, saves it, and may then schedule one reminder alarm. The
 * host must pass the record through initBirthdayData before initData runs, because initData,
 * toAddBirthday and the save path all read the lateinit birthday. The m-fields are written only in
 * dealData, which also redraws the date, solar date, constellation, zodiac and countdown views.
 * Only initData and the picker dialog callback call dealData. Saving runs addBirthday, then the
 * storage permission request, then toAddBirthday, which copies the m-fields and the checked
 * reminder offsets into the record, inserts it, calls checkBirthdayState and finishes the
 * activity.
 */
package com.privanex.reminder.core.fragment

import android.Manifest
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.quamerel.app.birthday.AlarmScheduler
import com.quamerel.app.birthday.BirthdayItem
import com.quamerel.app.birthday.BirthdayManager
import com.quamerel.app.birthday.DateUtils
import com.quamerel.app.birthday.DateUtils2
import com.quamerel.app.birthday.LunarCalendar
import com.torvaria.uuydiuiajz.saaoslzz.dialog.BirthdayPickerDialog
import com.torvaria.uuydiuiajz.saaoslzz.dialog.ConfirmDialog2
import com.app.core.base.BaseFragment
import com.tbruyelle.rxpermissions2.RxPermissions
import com.common.util.ClickUtils
import com.common.util.ToastUtils
import com.yh.compres.app.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class BirthdayEditFragment : BaseFragment() {

    /**
     * Picked date state, written only by dealData and read when the picker opens and when saving;
     * mIsGoneYear true means the displayed date leaves out the year.
     */
    private var mIsGoneYear: Boolean = false
    private var mDay: Int = 0
    private var mMonth: Int = 0
    private var mYear: Int = 0
    private var mIsLunar: Boolean = false
    /**
     * Id given to the record on save: the existing id when editing, otherwise the one derived in
     * initData.
     */
    private var selectId = 0
    /**
     * Today's date, read in initData as year, month and day at indexes 0, 1 and 2 to give a new
     * record its default date.
     */
    private var cDate: IntArray? = DateUtils.getCurrentDate()
    private val calendar = Calendar.getInstance()
    private val sdf = SimpleDateFormat("HH:mm:ss")
    /**
     * Time of day when initView ran, in sdf's format; checkBirthdayState tests this captured time,
     * not the time of saving.
     */
    private var now = ""
    private val strStartTime = "00:00:01"
    private val strEndTime = "23:59:59"
    /**
     * Must be set through initBirthdayData before initData runs, or the lateinit read there
     * throws.
     */
    private lateinit var birthday: BirthdayItem
    private var birthdaySettingDialog: BirthdayPickerDialog? = null

    fun initBirthdayData(birthday: BirthdayItem) {
        this.birthday = birthday
    }

    /**
     * Saving does not start directly: it first asks for storage permissions, and only a grant
     * reaches toAddBirthday.
     */
    fun addBirthday() {
        checkAndRequestPermission()
    }

    override fun initView() {
        now = sdf.format(Date())
        calendar.setFirstDayOfWeek(Calendar.MONDAY)
        var tvChooseDate: TextView = requireView().findViewById(R.id.tv_choose_date)
        ClickUtils.doubleClick(tvChooseDate, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                initBirthdaySettingDialog()
            }
        })
        requireView().findViewById<EditText>(R.id.et_nick_name)?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Any typed or pasted space is stripped by splitting on spaces and joining the
                    // pieces; setText fires this watcher again, but the new text has no spaces, so
                    // it stops there. The text before the change held no spaces, so every removed
                    // space lies at or after start and start stays within the new length; for
                    // example, typing a space after "Ann" (start 3) leaves "Ann" with the cursor
                    // at 3.
                    val content = s.toString()
                    //含有空格，替换去掉
                    if (content.contains(" ")) {
                        val strs: List<String> = s?.toString()?.split(" ")!!
                        val buffer = StringBuffer()
                        strs.forEach {
                            buffer.append(it)
                        }
                        requireView().findViewById<EditText>(R.id.et_nick_name)
                            ?.setText(buffer.toString())
                        requireView().findViewById<EditText>(R.id.et_nick_name)
                            ?.setSelection(start)//设置光标
                    }
                }

                override fun afterTextChanged(editable: Editable?) {

                }
            })
        }
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_birthday_edit
    }

    override fun initData() {

        // Id 0 marks a new record. With no stored birthdays numbering starts at 1; otherwise it
        // continues from the id AlarmScheduler last stored.
        if (birthday.id == 0) {
            if (BirthdayManager.getBirthdayList().size == 0) {
                selectId = 1
            } else {
                selectId = AlarmScheduler.getBirthdayId() + 1
            }
            // A new record defaults to today as a solar date with the year shown.
            dealData(false, false, cDate!![0], cDate!![1], cDate!![2])
        } else {
            selectId = birthday.id
            requireView().findViewById<EditText>(R.id.et_nick_name)
                .setText(birthday.nickName)
            dealData(
                birthday.isLunar,
                birthday.isGoneYear,
                birthday.mYear,
                birthday.mMonth,
                birthday.mDay
            )
            // Offsets are days before the birthday; 0, 1, 3 and 7 each tick one checkbox, and any
            // other value is ignored.
            birthday.days.forEach {
                if (it == 0) {
                    requireView().findViewById<CheckBox>(R.id.cb_remind_today).setChecked(true)
                }
                if (it == 1) {
                    requireView().findViewById<CheckBox>(R.id.cb_remind_one_day).setChecked(true)
                }
                if (it == 3) {
                    requireView().findViewById<CheckBox>(R.id.cb_remind_three_days).setChecked(true)
                }
                if (it == 7) {
                    requireView().findViewById<CheckBox>(R.id.cb_remind_seven_days).setChecked(true)
                }
            }

        }


    }

    private fun initBirthdaySettingDialog() {

        // A new dialog is built on each click, seeded with the current picked date.
        birthdaySettingDialog = BirthdayPickerDialog(requireActivity(), mIsLunar, mIsGoneYear, mYear, mMonth, mDay)
        birthdaySettingDialog?.setOnSelectButtonListener(object :
            BirthdayPickerDialog.OnSelectButtonListener {

            override fun toDate(
                isLunar: Boolean,
                isGoneYear: Boolean,
                year: Int,
                month: Int,
                day: Int
            ) {
                // Choosing a date only updates state and views; nothing is stored until
                // toAddBirthday.
                dealData(isLunar, isGoneYear, year, month, day)
            }
        })
        birthdaySettingDialog?.show()
    }

    private fun checkAndRequestPermission() {
        val rxPermissions = RxPermissions(this@BirthdayEditFragment)
        // requestEachCombined emits one combined result for both permissions, so granted is true
        // only when both are granted.
        rxPermissions.requestEachCombined(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
            .subscribe { permission ->
                if (permission.granted) {
                    toAddBirthday()
                } else {
                    // On a denial nothing is saved. toAddBirthday is internal, so code outside
                    // this class in the same module can call it later.
                    val dialog = ConfirmDialog2(requireActivity(), "为确保生日正常提醒，需要您授权相应的储存权限！")
                    dialog.setOpenListen(CheckAndRequestPermissionListener(this@BirthdayEditFragment))
                    dialog.show()
                }
            }
    }

    /**
     * Copies the screen state into the birthday record itself, so on an edit the object passed to
     * initBirthdayData is changed in place.
     */
    internal fun toAddBirthday() {
        val nickName =
            requireView().findViewById<EditText>(R.id.et_nick_name).getText()
                .toString()
                .trim()
        // A name that is empty after trimming stops the save with a toast, before the record is
        // touched.
        if (nickName.isEmpty()) {
            ToastUtils.showShort("请输入姓名")
            return
        }
        // The list is rebuilt from the checkboxes in ascending order 0, 1, 3, 7.
        // checkBirthdayState depends on this order when it walks the list from the end.
        birthday.days.clear()
        if (requireView().findViewById<CheckBox>(R.id.cb_remind_today)?.isChecked!!) {
            birthday.days.add(0)
        } else {
            birthday.days.remove(0)
        }
        if (requireView().findViewById<CheckBox>(R.id.cb_remind_one_day)?.isChecked!!) {
            birthday.days.add(1)
        } else {
            birthday.days.remove(1)
        }
        if (requireView().findViewById<CheckBox>(R.id.cb_remind_three_days)?.isChecked!!) {
            birthday.days.add(3)
        } else {
            birthday.days.remove(3)
        }
        if (requireView().findViewById<CheckBox>(R.id.cb_remind_seven_days)?.isChecked!!) {
            birthday.days.add(7)
        } else {
            birthday.days.remove(7)
        }
        // A new birthday stores the id used, so the next new one in initData gets selectId + 1.
        if (birthday.id == 0) AlarmScheduler.setBirthdayId(selectId)
        // On an edit selectId already equals birthday.id, so this assignment only changes new
        // records.
        birthday.id = selectId
        birthday.nickName = nickName
//提醒设置
        birthday.mYear = mYear
        birthday.mMonth = mMonth
        birthday.mDay = mDay
        birthday.isLunar = mIsLunar
        birthday.isGoneYear = mIsGoneYear
        // The record is inserted before any alarm is set, and the activity finishes afterwards
        // whether or not an alarm was scheduled.
        BirthdayManager.insertBirthday(birthday)

        checkBirthdayState(birthday)
        requireActivity().finish()

    }

    /**
     * Schedules at most one alarm, and only if the screen was opened between 00:00:01 and
     * 23:59:59. All three times go through the same "HH:mm:ss" format, so only the time of day is
     * compared.
     */
    private fun checkBirthdayState(bean: BirthdayItem) {

        //    参数一：当前时间
        val date = sdf.parse(now)
        //    参数二：设置允许的开始时间
        val strDate = sdf.parse(strStartTime)
        //    参数三：设置允许的结束时间
        val endDate = sdf.parse(strEndTime)
        //    处理并做出判断
        val isDuringDate = DateUtils2.isEffectiveDate(date, strDate, endDate)
        if (isDuringDate) {
            // The same getBirthDay value that dealData shows as a countdown; alarms are only
            // considered when it is below 9.
            val day = DateUtils2.getBirthDay("${mYear}-${mMonth}-${mDay}")
            if (day < 9) {
                // Walking from the largest offset down picks the earliest reminder still ahead.
                // With day 5 and days [0, 1, 3, 7], offset 7 gives (5 - 7) * DAY_MINUTES minus the
                // minutes already past today, a negative count that is skipped. Offset 3 gives 2 *
                // DAY_MINUTES minus those minutes, and if that is positive it is scheduled and the
                // loop ends.
                for (i in bean.days.size - 1 downTo 0) {    //开启是相反的，从数组后开始
                    val minutes =
                        ((day - bean.days[i]) * AlarmScheduler.DAY_MINUTES - AlarmScheduler.getCurrentDayMinutes())
                    // Removes the current minute's elapsed seconds.
                    val second = (minutes * AlarmScheduler.MINUTE_SECONDS - Calendar.getInstance().get(Calendar.SECOND))
                    Log.e("updateBirthday----0", "${day} - ${second}")
                    // Zero or fewer minutes means that reminder time has passed, so the next
                    // smaller offset is tried.
                    if (minutes > 0) {
                        AlarmScheduler.setupBirthdayClock(bean, bean.days[i], second)
                        break
                    }
                }
            }
        }

    }

    /**
     * Stores the picked date and redraws every date view from it. The four branches differ in
     * whether the year is shown, whether the date is shown as lunar text, and whether the zodiac
     * is visible.
     */
    private fun dealData(isLunar: Boolean, isGoneYear: Boolean, year: Int, month: Int, day: Int) {

        mIsLunar = isLunar
        mIsGoneYear = isGoneYear
        mYear = year
        mMonth = month
        mDay = day
        if (isGoneYear) {    //是否显示年份，不显示年份的直接就是显示月日了
            if (isLunar) {    //农历(也需要不要显示年份)
                // The stored date stays solar; solarToLunar only supplies the two text parts
                // shown, and the solar month and day go to the secondary line.
                val lunar = LunarCalendar.solarToLunar(year, month, day)
                requireView().findViewById<TextView>(R.id.tv_choose_date)
                    .setText("${lunar[0]}${lunar[1]}")//农历
                requireView().findViewById<TextView>(R.id.tv_solar_date)
                    .setText("公历：${month}月$day" + "日")
                requireView().findViewById<TextView>(R.id.tv_solar_date).setVisibility(View.VISIBLE)
                requireView().findViewById<TextView>(R.id.tv_constellation)
                    .setText("星座：${DateUtils2.star(mMonth, mDay)}")
                // With the year hidden, the zodiac is hidden too.
                requireView().findViewById<TextView>(R.id.tv_zodiac).setVisibility(View.GONE)
                // From here on, month and day shadow the parameters, while the views above still
                // read the parameters, so moving a use below this line changes its value. The
                // countdown splits getBirthDay into 30-day months: 75 gives 2 months 15 days, and
                // 0 gives the today text.
                val month = DateUtils2.getBirthDay("${mYear}-${mMonth}-${mDay}") / 30
                val day = DateUtils2.getBirthDay("${mYear}-${mMonth}-${mDay}") % 30
                if (month == 0 && day == 0) {
                    requireView().findViewById<TextView>(R.id.tv_countdown)
                        .setText("今天生日")
                } else {
                    requireView().findViewById<TextView>(R.id.tv_countdown)
                        .setText("距离${month}个月 ${day}天后")
                }
            } else {    //额是公历的话，直接显示就行了
                // A solar date without its year shows only month and day, and the secondary solar
                // line is hidden because it would repeat the same date.
                requireView().findViewById<TextView>(R.id.tv_choose_date)
                    .setText("${month}月$day" + "日")//公历
                requireView().findViewById<TextView>(R.id.tv_solar_date).setVisibility(View.GONE)
                requireView().findViewById<TextView>(R.id.tv_constellation)
                    .setText("星座：${DateUtils2.star(mMonth, mDay)}")
                requireView().findViewById<TextView>(R.id.tv_zodiac).setVisibility(View.GONE)
                val month = DateUtils2.getBirthDay("${mYear}-${mMonth}-${mDay}") / 30
                val day = DateUtils2.getBirthDay("${mYear}-${mMonth}-${mDay}") % 30
                if (month == 0 && day == 0) {
                    requireView().findViewById<TextView>(R.id.tv_countdown)
                        .setText("今天生日")
                } else {
                    requireView().findViewById<TextView>(R.id.tv_countdown)
                        .setText("距离${month}个月 ${day}天后")
                }
            }

        } else {    //是农历的话，先把时间转为农历
            if (isLunar) {
                val lunar = LunarCalendar.solarToLunar(year, month, day)
                requireView().findViewById<TextView>(R.id.tv_choose_date)
                    .setText("${year}年${lunar[0]}${lunar[1]}")//农历
                requireView().findViewById<TextView>(R.id.tv_solar_date)
                    .setText("公历：${year}年${month}月$day" + "日")
                requireView().findViewById<TextView>(R.id.tv_solar_date).setVisibility(View.VISIBLE)
                requireView().findViewById<TextView>(R.id.tv_constellation)
                    .setText("星座：${DateUtils2.star(mMonth, mDay)}")
                // Only a lunar date with its year shows the Chinese zodiac, taken from the picked
                // year.
                requireView().findViewById<TextView>(R.id.tv_zodiac)
                    .setText("生肖：${DateUtils2.chineseZodiac(mYear)}")
                requireView().findViewById<TextView>(R.id.tv_zodiac).setVisibility(View.VISIBLE)
                val month = DateUtils2.getBirthDay("${mYear}-${mMonth}-${mDay}") / 30
                val day = DateUtils2.getBirthDay("${mYear}-${mMonth}-${mDay}") % 30
                if (month == 0 && day == 0) {
                    requireView().findViewById<TextView>(R.id.tv_countdown)
                        .setText("今天生日")
                } else {
                    requireView().findViewById<TextView>(R.id.tv_countdown)
                        .setText("距离${month}个月 ${day}天后")
                }
            } else {    //额是公历的话，直接显示就行了
                // A solar date with its year shows year, month and day directly, with no secondary
                // line and no zodiac.
                requireView().findViewById<TextView>(R.id.tv_choose_date)
                    .setText("${year}年${month}月$day" + "日")//公历
                requireView().findViewById<TextView>(R.id.tv_solar_date).setVisibility(View.GONE)
                requireView().findViewById<TextView>(R.id.tv_constellation)
                    .setText("星座：${DateUtils2.star(mMonth, mDay)}")
                requireView().findViewById<TextView>(R.id.tv_zodiac).setVisibility(View.GONE)
                val month = DateUtils2.getBirthDay("${mYear}-${mMonth}-${mDay}") / 30
                val day = DateUtils2.getBirthDay("${mYear}-${mMonth}-${mDay}") % 30
                if (month == 0 && day == 0) {
                    requireView().findViewById<TextView>(R.id.tv_countdown)
                        .setText("今天生日")
                } else {
                    requireView().findViewById<TextView>(R.id.tv_countdown)
                        .setText("距离${month}个月 ${day}天后")
                }
            }
        }

    }

}
