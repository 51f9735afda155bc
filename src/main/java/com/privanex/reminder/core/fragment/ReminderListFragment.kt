/*
 * Shows one of three reminder lists, chosen by typeString: dated schedules, birthdays or
 * commemoration days. typeString must be set before initView runs, since both setup and the add
 * handlers branch on it. initView installs the matching adapter, its item click and swipe
 * handlers, and the add and empty-state buttons. initData and every onResume reload the list from
 * its repository through getData, switching between the RecyclerView and the empty-state layout.
 * While registered on EventBus, the fragment reschedules every schedule's alarm on an
 * "addSchedule" message and shows a detail dialog for due schedule reminders.
 */
package com.privanex.reminder.core.fragment

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ads.loader.loadGGNative
import com.ads.loader.loadInter
import com.quamerel.app.birthday.AlarmScheduler
import com.quamerel.app.birthday.BirthdayItem
import com.quamerel.app.birthday.BirthdayManager
import com.quamerel.app.birthday.CommemorationDay
import com.quamerel.app.birthday.CommemorationDayRepository
import com.quamerel.app.birthday.Schedule
import com.quamerel.app.birthday.ScheduleDateGroup
import com.quamerel.app.birthday.ScheduleEvent
import com.quamerel.app.birthday.ScheduleRepository
import com.renrino.calendar.schedule.adapter.BirthdayAdapter
import com.renrino.calendar.schedule.adapter.BirthdayAltAdapter
import com.renrino.calendar.schedule.adapter.DateGroupAdapter
import com.renrino.app.schedule.ui.AddEventActivity
import com.torvaria.uuydiuiajz.saaoslzz.dialog.ConfirmDialog
import com.torvaria.uuydiuiajz.saaoslzz.dialog.ScheduleDetailDialog
import com.app.core.base.BaseFragment
import com.common.util.PreferenceUtil
import com.common.util.LayoutHelper
import com.common.util.ClickUtils
import com.yh.compres.planner.R

import java.text.SimpleDateFormat

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ReminderListFragment : BaseFragment() {
    /**
     * Selects the list: 0 for schedules, 1 for birthdays, 2 for commemoration days. Any other
     * value leaves the recycler without an adapter and makes getData load nothing; only the
     * empty-state button still reacts, by opening a new schedule.
     */
    var typeString = 0
    private var scheduleAdapter: DateGroupAdapter? = null
    /**
     * Replaced on each setupSchedules call and then sorted in place by date before grouping.
     */
    private var schedules: ArrayList<Schedule> = ArrayList()
    /**
     * The child click handler indexes this by adapter position, so it must hold exactly the list
     * last passed to birthdayListAdapter.setList.
     */
    private var birthdays: ArrayList<BirthdayItem> = ArrayList()
    private var birthdayListAdapter: BirthdayAdapter? = null
    /**
     * Set from the swipe listener as the id's string form, which becomes "null" when the listener
     * passes null.
     */
    private var birthdaySwipeId: String? = null
    /**
     * Indexed by adapter position in the commemoration day click handler, like birthdays.
     */
    private var commemorationDays: ArrayList<CommemorationDay> = ArrayList()
    private var commemorationDayListAdapter: BirthdayAltAdapter? = null
    private var commemorationDaySwipeId: String? = null
    /**
     * Parses schedule date strings for sorting; the pattern puts year, month and day between fixed
     * unit characters, so a date string that does not start in this form makes parse throw.
     */
    private val df = SimpleDateFormat("yyyy年MM月dd日")
    /**
     * Holds the most recently created delete confirmation; each delete click replaces it.
     */
    private var commonTipDialog: ConfirmDialog? = null

    override fun setLayoutResId(): Int {
        return R.layout.fragment_reminder_list
    }

    override fun initView() {
        // Arms the one-time native ad: the next onResume sees true, clears the flag and loads the
        // ad into the container, so the ad loads once per initView rather than on every resume.
        PreferenceUtil.set("isFirst3", true)
        LayoutHelper.setPaddingSmart(
            requireActivity(),
            requireView().findViewById(R.id.reminder_list_root) as RelativeLayout
        )
        // Paired with unregister in onDestroy; the two @Subscribe methods only receive events
        // between these calls.
        EventBus.getDefault().register(this@ReminderListFragment)
        // The same vertical layout manager serves all three list types.
        requireView().findViewById<RecyclerView>(R.id.reminder_list_recycler).layoutManager =
            LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        when (typeString) {
            0 -> {
                // The schedule list keeps the layout's default title and empty hint and gets no
                // item click handlers here.
                scheduleAdapter = DateGroupAdapter(requireActivity())
                requireView().findViewById<RecyclerView>(R.id.reminder_list_recycler).adapter =
                    scheduleAdapter
            }

            1 -> {
                requireView().findViewById<TextView>(R.id.reminder_list_title).text = "生日列表"
                requireView().findViewById<TextView>(R.id.reminder_list_empty_hint).text =
                    "暂无生日\n快创建生日，养成良好记录习惯\n让时间听你的话"
                birthdayListAdapter = BirthdayAdapter()
                requireView().findViewById<RecyclerView>(R.id.reminder_list_recycler).adapter =
                    birthdayListAdapter
                birthdayListAdapter?.run {
                    addChildClickViewIds(R.id.birthday_item_content)
                    addChildClickViewIds(R.id.birthday_item_edit)
                    addChildClickViewIds(R.id.birthday_item_delete)
                    // position is the adapter position and indexes birthdays, which setupBirthday
                    // keeps equal to the adapter's data.
                    setOnItemChildClickListener { adapter, view, position ->
                        // 关闭侧滑菜单
                        birthdayListAdapter!!.binderHelper!!.closeLayout(birthdays[position].id.toString())
                        // The content view and the edit view both open the editor in mode 1 with
                        // the tapped birthday; the delete view asks for confirmation first.
                        when (view.id) {
                            R.id.birthday_item_content, R.id.birthday_item_edit -> {
                                //编辑生日提醒
                                AddEventActivity.actionStartBirthday(
                                    requireActivity(),
                                    1,
                                    birthdays[position]
                                )
                            }
                            R.id.birthday_item_delete -> {
                                val deleteDialog =
                                    ConfirmDialog(requireActivity(), "", "您确定要删除这条生日信息吗？")
                                commonTipDialog = deleteDialog
                                deleteDialog.onClickListen =
                                    object : ConfirmDialog.OnClickListen {
                                        override fun onClickConfrim() {
                                            // After the repository delete, setupBirthday rereads
                                            // the list, rebinds the adapter and switches to the
                                            // empty layout if no birthdays remain.
                                            BirthdayManager.deleteBirthdayList(birthdays[position])
                                            setupBirthday()
                                        }
                                    }
                                deleteDialog.show()
                            }
                        }
                    }
                }
                // Records the id of the row reported by the adapter's swipe callback.
                birthdayListAdapter?.setSwipeListener(object :
                    BirthdayAdapter.NsSwipeListener {
                    override fun selectNsId(id: Int?) {
                        birthdaySwipeId = id.toString()
                    }
                })
            }

            2 -> {
                requireView().findViewById<TextView>(R.id.reminder_list_title).text = "纪念日列表"
                requireView().findViewById<TextView>(R.id.reminder_list_empty_hint).text =
                    "暂无纪念日\n快创建纪念日，养成良好记录习惯\n让时间听你的话"
                commemorationDayListAdapter = BirthdayAltAdapter()
                requireView().findViewById<RecyclerView>(R.id.reminder_list_recycler).adapter =
                    commemorationDayListAdapter
                commemorationDayListAdapter?.run {
                    addChildClickViewIds(R.id.commemoration_item_content)
                    addChildClickViewIds(R.id.obl_mtdjv_jtjl)
                    addChildClickViewIds(R.id.dvgfw_tvcvs_yzcto_aqnykmd)
                    setOnItemChildClickListener { adapter, view, position ->
                        // 关闭侧滑菜单
                        commemorationDayListAdapter!!.binderHelper!!.closeLayout(
                            commemorationDays[position].id.toString()
                        )
                        when (view.id) {
                            // obl_mtdjv_jtjl acts like the row content and opens the editor in
                            // mode 2, while dvgfw_tvcvs_yzcto_aqnykmd below opens the delete
                            // confirmation.
                            R.id.commemoration_item_content, R.id.obl_mtdjv_jtjl -> {
                                //编辑纪念日提醒
                                AddEventActivity.actionStartCommemorationDay(
                                    requireActivity(),
                                    2,
                                    commemorationDays[position]
                                )
                            }
                            R.id.dvgfw_tvcvs_yzcto_aqnykmd -> {
                                val deleteDialog =
                                    ConfirmDialog(requireActivity(), "", "您确定要删除这条纪念日信息吗？")
                                commonTipDialog = deleteDialog
                                deleteDialog.onClickListen =
                                    object : ConfirmDialog.OnClickListen {
                                        override fun onClickConfrim() {
                                            // Deletion goes through the repository, and
                                            // setupCommemorationDay then reloads the list and the
                                            // empty-state switch.
                                            CommemorationDayRepository.deleteCommemorationDayList(
                                                commemorationDays[position]
                                            )
                                            setupCommemorationDay()
                                        }
                                    }
                                deleteDialog.show()
                            }
                        }
                    }
                }
                commemorationDayListAdapter?.setSwipeListener(object :
                    BirthdayAltAdapter.NsSwipeListener {
                    override fun selectNsId(id: Int?) {
                        commemorationDaySwipeId = id.toString()
                    }
                })
            }
        }

        // The new item comes from AlarmScheduler's factory for the current type, and navigation
        // runs inside the callback given to loadInter, so the editor opens only when loadInter
        // invokes that callback.
        ClickUtils.doubleClick(
            requireView().findViewById<TextView>(R.id.reminder_list_add),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadInter(requireActivity()) {
                        // typeString is passed on as the editor mode; a value other than 0, 1 or 2
                        // matches no branch, and the click does nothing.
                        when (typeString) {
                            0 -> {
                                AddEventActivity.actionStartSchedule(
                                    requireActivity(),
                                    typeString,
                                    AlarmScheduler.createNewSchedule()
                                )
                            }
                            1 -> {
                                AddEventActivity.actionStartBirthday(
                                    requireActivity(),
                                    typeString,
                                    AlarmScheduler.createNewBirthday()
                                )
                            }
                            2 -> {
                                AddEventActivity.actionStartCommemorationDay(
                                    requireActivity(),
                                    typeString,
                                    AlarmScheduler.createNewCommemorationDay()
                                )
                            }
                        }
                    }
                }
            })
        // The empty-state view starts a new item of the list's own type, as the add button does.
        ClickUtils.doubleClick(requireView().findViewById(R.id.reminder_list_empty), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(requireActivity()){
                    // Unlike the add button, the else branch sends typeString 0 and any unmatched
                    // value to a new schedule, with the mode fixed at 0.
                    when (typeString) {
                        1 -> AddEventActivity.actionStartBirthday(requireActivity(), typeString, AlarmScheduler.createNewBirthday())
                        2 -> AddEventActivity.actionStartCommemorationDay(requireActivity(), typeString, AlarmScheduler.createNewCommemorationDay())
                        else -> AddEventActivity.actionStartSchedule(
                            requireActivity(),
                            0,
                            AlarmScheduler.createNewSchedule()
                        )
                    }
                }
            }
        })
    }

    override fun initData() {
        getData()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so items saved or deleted in the editor appear when the user
        // returns to this fragment.
        getData()

        // The flag is cleared before the load call, so later resumes skip the ad until initView
        // sets it again.
        if (PreferenceUtil.getBoolean("isFirst3")) {
            PreferenceUtil.set("isFirst3", false)
            requireActivity().loadGGNative(requireView().findViewById<FrameLayout>(R.id.reminder_list_ad_container))
        }
    }

    private fun getData() {
        // Dispatches to the loader for the current type; each loader rereads its repository and
        // toggles the recycler and empty layout.
        when (typeString) {
            0 -> {
                setupSchedules()
            }
            1 -> {
                setupBirthday()
            }
            2 -> {
                setupCommemorationDay()
            }
        }
    }

    /**
     * Example: schedules dated D2, D1, D2 are sorted to D1, D2, D2 and become two groups. The sort
     * is stable, so schedules with the same date keep their repository order.
     */
    private fun setupSchedules() {
        schedules = ScheduleRepository.getScheduleList()
        if (schedules.size > 0) {
            requireView().findViewById<RecyclerView>(R.id.reminder_list_recycler).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.reminder_list_empty).visibility = View.GONE

            //按时间排序
            schedules.sortWith(kotlin.Comparator { e1, e2 ->
                df.parse(e1.date).compareTo(df.parse(e2.date))
            })
            // Grouping relies on the sort above: distinct keeps first-seen order, so the groups
            // come out in date order.
            val groupList = initSchedulesDate(schedules)
            scheduleAdapter?.setList(groupList)
        } else {
            requireView().findViewById<RecyclerView>(R.id.reminder_list_recycler).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.reminder_list_empty).visibility =
                View.VISIBLE
        }
    }

    /**
     * Also called from the delete confirmation. requireView throws when the fragment has no view,
     * so this must only run while the view exists.
     */
    fun setupBirthday() {
        birthdays = BirthdayManager.getBirthdayList()
        if (birthdays.size > 0) {
            requireView().findViewById<RecyclerView>(R.id.reminder_list_recycler).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.reminder_list_empty).visibility = View.GONE
            birthdayListAdapter?.setList(birthdays)
        } else {
            requireView().findViewById<RecyclerView>(R.id.reminder_list_recycler).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.reminder_list_empty).visibility =
                View.VISIBLE
        }
    }

    fun setupCommemorationDay() {
        // Same pattern as setupBirthday, for commemoration days and their adapter.
        commemorationDays = CommemorationDayRepository.getCommemorationDayList()
        if (commemorationDays.size > 0) {
            requireView().findViewById<RecyclerView>(R.id.reminder_list_recycler).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.reminder_list_empty).visibility = View.GONE
            commemorationDayListAdapter?.setList(commemorationDays)
        } else {
            requireView().findViewById<RecyclerView>(R.id.reminder_list_recycler).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.reminder_list_empty).visibility =
                View.VISIBLE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(fromMsg: String) {
        // Only the exact string "addSchedule" triggers rescheduling, and it is skipped while the
        // host activity is finishing.
        if (fromMsg == "addSchedule") {
            if (!requireActivity().isFinishing) {
                updateSchedule()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(fromMsg: ScheduleEvent) {
        // Ignores other messages and any schedule_id that the repository no longer returns.
        if (fromMsg.message == "Schedule_remind") {
            if (!requireActivity().isFinishing) {
                val schedule = ScheduleRepository.getScheduleWithId(fromMsg.schedule_id) ?: return
                val dateList = schedule.remindList
                // A reminder list holding exactly one entry of type 1 shows no dialog; a null or
                // empty list, or one with more entries, continues.
                if (dateList != null && dateList.size == 1 && dateList[0].type == 1) {
                    return
                }
                // The detail dialog appears only for schedules whose iSign is false.
                if (!schedule.iSign) {
                    val builder = ScheduleDetailDialog(requireActivity(), schedule)
                    builder.show()
                }
            }
        }
    }

    private fun updateSchedule() {
        // Reads all schedules fresh from the repository rather than the sorted schedules field,
        // and hands each to AlarmScheduler.scheduleNextSchedule in list order.
        for (schedule in ScheduleRepository.getScheduleList()) {
            AlarmScheduler.scheduleNextSchedule(schedule)
        }
    }

    /**
     * Groups by exact date string, so two strings for the same day written differently form
     * separate groups. The nested scan keeps each group's schedules in input order, at a cost of
     * groups times schedules comparisons. An empty input gives an empty list.
     */
    private fun initSchedulesDate(schedules: ArrayList<Schedule>): List<ScheduleDateGroup> {
        val groupList: MutableList<ScheduleDateGroup> = mutableListOf()
        val dateList: MutableList<String> = mutableListOf()
        for (item in schedules){
            dateList.add(item.date)
        }
        dateList.distinct().forEach {
            groupList.add(ScheduleDateGroup(it, ArrayList()))
        }
        for (i in groupList.indices) {
            for (j in schedules.indices) {
                if (schedules[j].date == groupList[i].date){
                    groupList[i].tempScheduleBeanList.add(schedules[j])
                }
            }
        }
        return groupList
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initView so that no further events are delivered after
        // destruction.
        EventBus.getDefault().unregister(this@ReminderListFragment)
    }
}
