/*
 * Lets the user name a commemoration day, pick a solar or lunar date and tick reminder offsets of
 * 0, 1, 3 or 7 days, then saves it. initData fills the form from the entry handed in through
 * initCommemorationDayData, or from today's date when the entry's id is 0. dealData is the single
 * place that records the chosen date in mYear, mMonth, mDay and mIsLunar and refreshes the date,
 * countdown and elapsed-day labels; both initData and the date dialog call it. addCommemorationDay
 * reads the form back into the entry, stores it through CommemorationDayRepository, schedules at
 * most one reminder in checkCommemorationDayState and finishes the activity.
 */
package com.privanex.reminder.core.fragment

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.quamerel.app.birthday.AlarmScheduler
import com.quamerel.app.birthday.CommemorationDay
import com.quamerel.app.birthday.CommemorationDayRepository
import com.quamerel.app.birthday.DateUtils
import com.quamerel.app.birthday.DateUtils2
import com.quamerel.app.birthday.LunarCalendar
import com.torvaria.uuydiuiajz.saaoslzz.dialog.CommemorationDayDialog
import com.app.core.base.BaseFragment
import com.ads.loader.loadFull
import com.ads.loader.loadInter
import com.common.util.ClickUtils
import com.common.util.ToastUtils
import com.yh.compres.sjgszhgc.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * commemorationDay is lateinit, so initCommemorationDayData must run before initData or any save,
 * otherwise Kotlin throws UninitializedPropertyAccessException.
 */
class CommemorationDayEditFragment : BaseFragment() {

    /**
     * Currently selected date; written only by dealData and copied into the entry on save.
     */
    private var mYear = 0
    private var mMonth = 0
    private var mDay = 0
    private var mIsLunar = false
    private lateinit var commemorationDay: CommemorationDay
    /**
     * Today's date as year, month and day at index 0, 1 and 2, taken when the fragment is created;
     * dealData compares the selection against it.
     */
    private var cDate: IntArray? = DateUtils.getCurrentDate()
    private var commemorationDayDialog: CommemorationDayDialog? = null
    /**
     * Id the entry is saved under: the entry's own id when editing, otherwise a new number worked
     * out in initData.
     */
    private var selectId : Int = 0

    private val calendar = Calendar.getInstance()

    /**
     * The pattern holds only time of day, so parsing now, strStartTime and strEndTime yields
     * values on one shared default date, and comparing them compares times of day only.
     */
    private val sdf = SimpleDateFormat("HH:mm:ss")
    /**
     * Filled in initView with the time the view was set up; checkCommemorationDayState tests that
     * moment, not the save time.
     */
    private var now = ""
    private var strStartTime = "00:00:01"
    private var strEndTime = "23:59:59"


    fun initCommemorationDayData(commemorationDay: CommemorationDay) {
        this.commemorationDay = commemorationDay
    }


    override fun setLayoutResId(): Int = R.layout.ningy_bpxqg_ospgfpk

    override fun initView() {
        now = sdf.format(Date())
        calendar.setFirstDayOfWeek(Calendar.MONDAY)
        requireView().findViewById<EditText>(R.id.dwlz_ahcbr_dbkvux_iotcl)
            .addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(
                    p0: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Spaces are not allowed in the name, strip them out
                    if (p0.toString().contains(" ")) {
                        // Example: typing a space after "ab" gives "ab " with start 2; the pieces
                        // join to "ab" and the cursor goes back to 2. Setting the text fires this
                        // watcher again, which stops because the new text has no space.
                        val list = p0?.toString()?.split(" ")
                        val buffer = StringBuffer()
                        for (i in 0 until list!!.size) {
                            buffer.append(list[i])
                        }
                        requireView().findViewById<EditText>(R.id.dwlz_ahcbr_dbkvux_iotcl)
                            ?.setText(buffer.toString())
                        requireView().findViewById<EditText>(R.id.dwlz_ahcbr_dbkvux_iotcl)
                            ?.setSelection(start)
                    }
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}


                // Shows the current length against 30 as a counter.
                override fun afterTextChanged(p0: Editable?) {
                    requireView().findViewById<TextView>(R.id.smc_fvnp_qmnms)
                        .setText(p0.toString().length.toString() + "/30")
                }
            })
        val dateText = requireView().findViewById<TextView>(R.id.rsjqr_xkcgo_eakims)
        ClickUtils.doubleClick(dateText, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // The date dialog is opened only from the block passed to loadInter.
                loadInter(requireActivity()) {
                    initCommemorationDayDialog()
                }
            }
        })
        // These listeners only call loadInter with an empty block; the ticked state is read
        // straight from the checkboxes at save time.
        requireView().findViewById<CheckBox>(R.id.edwss_sjrltqa_bgzvwe)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                loadInter(requireActivity()) { }
            }
        requireView().findViewById<CheckBox>(R.id.ghu_oaazchb_rlncq)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                loadInter(requireActivity()) { }
            }
        requireView().findViewById<CheckBox>(R.id.rxhco_llglqtm_vjtdfoi_tvokb)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                loadInter(requireActivity()) { }
            }
        requireView().findViewById<CheckBox>(R.id.bxdud_zrdngem_lzrqk)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                loadInter(requireActivity()) { }
            }

    }


    override fun initData() {
        // An id of 0 marks a new entry.
        if (commemorationDay.id == 0) {
            // The first entry ever gets 1; later ones take the id stored by the last new save plus
            // 1.
            selectId = if (CommemorationDayRepository.getCommemorationDayList().size == 0) {
                1
            } else {
                AlarmScheduler.getCommemorationDayId() + 1
            }
            // New entries start on today's solar date.
            dealData(false, cDate!![0], cDate!![1], cDate!![2])
        } else {
            selectId = commemorationDay.id
            val conContentEd = requireView().findViewById<EditText>(R.id.dwlz_ahcbr_dbkvux_iotcl)
            conContentEd.setText(commemorationDay.nickName)
            dealData(
                commemorationDay.isLunar,
                commemorationDay.mYear,
                commemorationDay.mMonth,
                commemorationDay.mDay
            )
            // Reminder offsets, in days before the date
            val days = commemorationDay.days
            for (i in days.indices) {
                // Offsets other than 0, 1, 3 and 7 match no checkbox and are not shown.
                when (days[i]) {
                    0 -> {
                        requireView().findViewById<CheckBox>(R.id.edwss_sjrltqa_bgzvwe).setChecked(true)
                    }
                    1 -> {
                        requireView().findViewById<CheckBox>(R.id.ghu_oaazchb_rlncq).setChecked(true)
                    }
                    3 -> {
                        requireView().findViewById<CheckBox>(R.id.rxhco_llglqtm_vjtdfoi_tvokb)
                            .setChecked(true)
                    }
                    7 -> {
                        requireView().findViewById<CheckBox>(R.id.bxdud_zrdngem_lzrqk).setChecked(true)
                    }
                }
            }
        }
    }

    fun addCommemorationDay() {
        checkAndRequestPermission()
    }

    /**
     * Builds a fresh dialog each time, seeded with the current selection; a date picked in it goes
     * through dealData, so the fields and labels stay in step.
     */
    internal fun initCommemorationDayDialog() {
        commemorationDayDialog = CommemorationDayDialog(
            requireActivity(), mIsLunar, mYear, mMonth, mDay
        )
        commemorationDayDialog?.setOnSelectButtonListener(object :
            CommemorationDayDialog.OnSelectButtonListener {
            override fun toDate(isLunar: Boolean, year: Int, month: Int, day: Int) {
                dealData(isLunar, year, month, day)
            }
        })

        commemorationDayDialog?.show()
    }


    private fun checkAndRequestPermission() {
        toAddCommemorationDay()
    }
    private fun toAddCommemorationDay() {

        // The whole save runs inside the block passed to loadFull; return@loadFull leaves only
        // that block, so an empty name shows a toast and saves nothing.
        loadFull(requireActivity()) {
            // Surrounding whitespace is trimmed, and the trimmed name is what gets stored.
            val trim = requireView().findViewById<EditText>(R.id.dwlz_ahcbr_dbkvux_iotcl).getText().toString().trim()
            if (TextUtils.isEmpty(trim)) {
                ToastUtils.showShort("请输入纪念日名称")
                return@loadFull
            }
            // Clearing first and then adding in checkbox order keeps days ascending (0, 1, 3, 7).
            // The reverse loop in checkCommemorationDayState relies on that order to try the largest
            // offset first.
            commemorationDay.days.clear()
            if (view?.findViewById<CheckBox>(R.id.edwss_sjrltqa_bgzvwe)!!.isChecked()) {
                commemorationDay.days.add(0)
            } else {
                commemorationDay.days.remove(0)
            }
            if (view?.findViewById<CheckBox>(R.id.ghu_oaazchb_rlncq)!!.isChecked()) {
                commemorationDay.days.add(1)
            } else {
                commemorationDay.days.remove(1)
            }
            if (view?.findViewById<CheckBox>(R.id.rxhco_llglqtm_vjtdfoi_tvokb)!!.isChecked()) {
                commemorationDay.days.add(3)
            } else {
                commemorationDay.days.remove(3)
            }
            if (view?.findViewById<CheckBox>(R.id.bxdud_zrdngem_lzrqk)!!.isChecked()) {
                commemorationDay.days.add(7)
            } else {
                commemorationDay.days.remove(7)
            }
            // A new entry's id is saved, read back in initData and incremented to number the next
            // new entry.
            if (commemorationDay.id == 0) AlarmScheduler.setCommemorationDayId(selectId)
            // Editing keeps the original id, so insertCommemorationDay receives the same id again.
            commemorationDay.id = selectId
            commemorationDay.nickName = trim
            commemorationDay.mYear = mYear
            commemorationDay.mMonth = mMonth
            commemorationDay.mDay = mDay
            commemorationDay.isLunar = mIsLunar
            CommemorationDayRepository.insertCommemorationDay(commemorationDay)
            // Scheduling happens after the entry is stored and before the activity closes.
            checkCommemorationDayState(commemorationDay)
            requireActivity().finish()
        }

    }

        private fun checkCommemorationDayState(commemorationDay: CommemorationDay) {
            val currentTime = sdf.parse(now)
            val startTime = sdf.parse(strStartTime)
            val endTime = sdf.parse(strEndTime)
            // Scheduling goes on only when DateUtils2.isEffectiveDate accepts the time captured in
            // initView against the 00:00:01 to 23:59:59 window.
            val flag = DateUtils2.isEffectiveDate(currentTime, startTime, endTime)
            if (flag) {
                // The stored year, month and day are joined as "y-m-d"; only results from 0 to 8
                // go on, a range that covers the largest offset of 7.
                val days = DateUtils2.getBirthDay(
                    commemorationDay.mYear.toString() + "-" + commemorationDay.mMonth + "-" + commemorationDay.mDay)
                if (days in 0..8) {
                    // Schedule the first reminder, latest offset first, that is still in the future
                    for (i in commemorationDay.days.size - 1 downTo 0) {
                        // Minutes until the reminder: the days left minus the offset, in minutes,
                        // less the minutes already gone today. Example: days 5 with offsets [0, 3,
                        // 7]: 7 gives a negative value and is skipped; 3 gives two days of minutes
                        // minus today's elapsed minutes, which is positive, so it is scheduled and
                        // the loop stops. An offset equal to days never gives more than 0.
                        val time: Int =
                            (days - commemorationDay.days[i]) * AlarmScheduler.DAY_MINUTES - AlarmScheduler.getCurrentDayMinutes()
                        if (time > 0) {
                            // The minutes are converted to seconds and reduced by the current
                            // second, so the delay counts from this instant.
                            AlarmScheduler.setupCommemorationDayClock(
                                commemorationDay, commemorationDay.days[i], time * AlarmScheduler.MINUTE_SECONDS - Calendar.getInstance().get(Calendar.SECOND)
                            )
                            // Only one reminder is set per save.
                            break
                        }
                    }
                }
            }
        }
        private fun dealData(isLunar: Boolean, year: Int, month: Int, day: Int) {
            mIsLunar = isLunar
            mYear = year
            mMonth = month
            mDay = day
            // The year, month and day are always passed in as a solar date, whatever isLunar says;
            // elements 0 and 1 of the result are shown as the lunar part.
            val lunarDate = LunarCalendar.solarToLunar(year, month, day)
            // The main label shows the date in the chosen calendar and the second label shows the
            // other calendar.
            if (isLunar) {
                requireView().findViewById<TextView>(R.id.rsjqr_xkcgo_eakims)
                    .setText("$mYear" + "年" + lunarDate[0] + lunarDate[1])
                requireView().findViewById<TextView>(R.id.trd_rwmmd_wkla)
                    .setText("公历：" + mYear + "年" + mMonth + "月" + mDay + "日")
            } else {
                requireView().findViewById<TextView>(R.id.rsjqr_xkcgo_eakims)
                    .setText("$mYear" + "年" + mMonth + "月" + mDay + "日")
                requireView().findViewById<TextView>(R.id.trd_rwmmd_wkla)
                    .setText("农历：" + mYear + "年" + lunarDate[0] + lunarDate[1])
            }
            if (cDate!![0] == mYear && cDate!![1] == mMonth && cDate!![2] == mDay) {
                requireView().findViewById<TextView>(R.id.gpx_upkit_xquny).setText("今天纪念日")
            } else {
                // java.util.Date takes years since 1900 and zero-based months, hence the -1900 and
                // -1 on both dates.
                val dueDays1 = DateUtils2.differentDays(
                    Date(
                        mYear - 1900, mMonth - 1, mDay
                    ), Date(
                        cDate!![0] - 1900, cDate!![1] - 1, cDate!![2]
                    )
                )
                // Days to the next anniversary (0 on it), or to the date itself while it is ahead;
                // the year of that day tells which anniversary it is.
                val dueDays = if (dueDays1 < 0) -dueDays1 else DateUtils2.getBirthDay("$mYear-$mMonth-$mDay")
                // Example: with stored year Y and the next anniversary landing in year Y+5, the
                // label reads 5.
                val next = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, dueDays) }
                requireView().findViewById<TextView>(R.id.gpx_upkit_xquny)
                    .setText("距离" + (next[Calendar.YEAR] - mYear) + "周年还有" + dueDays + "天")

            }
            // The same difference again, used for the elapsed-day label: 0 shows the day itself,
            // and anything else shows the count returned.
            val dueDays = DateUtils2.differentDays(
                Date(
                    mYear - 1900, mMonth - 1, mDay
                ), Date(cDate!![0] - 1900, cDate!![1] - 1, cDate!![2])
            )
            if (dueDays == 0) {
                requireView().findViewById<TextView>(R.id.zctd_sfmvnjw_igaf).setText("纪念日当天")
            } else {
                requireView().findViewById<TextView>(R.id.zctd_sfmvnjw_igaf).setText("已经有${dueDays}天")
            }

        }
    }
