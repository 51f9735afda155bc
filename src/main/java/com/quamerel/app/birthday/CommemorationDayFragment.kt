/*
 * Shows the stored commemoration days as a swipeable list with edit and delete actions, an
 * empty-state panel when there are none, and a native ad slot. initView wires the list, the
 * adapter's child clicks and two add buttons. initData and onResume both reload through
 * setupCommemorationDay, which re-reads CommemorationDayRepository and switches between the list
 * and the empty panel. Edits and additions open AddEventActivity, and deletions go through a
 * confirmation dialog followed by a reload. An EventBus subscription, registered in initView and
 * unregistered in onDestroyView, reschedules alarms for every schedule when an "addSchedule"
 * message arrives.
 */
package com.quamerel.app.birthday

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvaria.uuydiuiajz.saaoslzz.dialog.ConfirmDialog
import com.renrino.calendar.schedule.adapter.BirthdayAltAdapter
import com.renrino.app.schedule.ui.AddEventActivity
import com.app.core.base.BaseFragment
import com.ads.loader.loadGGNative
import com.ads.loader.loadInter
import com.common.util.ClickUtils
import com.common.util.LayoutHelper
import com.yh.compres.sjgszhgc.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommemorationDayFragment : BaseFragment() {

    private var commemorationDayListAdapter: BirthdayAltAdapter? = null
    private var commonTipDialog: ConfirmDialog? = null

    /**
     * Passed as the mode argument to actionStartBirthday by the add button; nothing in this class
     * changes it from 0.
     */
    var typeString = 0

    private var commemorationDaySwipeId: String? = null

    /**
     * Replaced, not mutated, on each reload; click handlers index into it by adapter position, so
     * it must stay in step with the list given to the adapter.
     */
    var commemorationDays = ArrayList<CommemorationDay>();

    override fun setLayoutResId(): Int {
        return R.layout.ncfiba_tedmv
    }

    override fun initView() {
        LayoutHelper.setPaddingSmart(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.qrh_nylqc_vqoai_ljgllfd))
        // Must be balanced by the unregister in onDestroyView, or a second initView would register
        // the same instance twice.
        EventBus.getDefault().register(this)

        requireView().findViewById<RecyclerView>(R.id.lldmk_tzwsed_wett).layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<TextView>(R.id.vdebv_ifgan_ofzreh).text = "纪念日列表"
        requireView().findViewById<TextView>(R.id.ufzii_neizq_bvuoig_sgrihda).text = "暂无纪念日\n快创建纪念日，养成良好记录习惯\n让时间听你的话"

        commemorationDayListAdapter = BirthdayAltAdapter()
        requireView().findViewById<RecyclerView>(R.id.lldmk_tzwsed_wett).adapter = commemorationDayListAdapter
        commemorationDayListAdapter?.addChildClickViewIds(R.id.hjm_keseaf_zqcagnk_dsevasi)
        commemorationDayListAdapter?.addChildClickViewIds(R.id.obl_mtdjv_jtjl)
        commemorationDayListAdapter?.addChildClickViewIds(R.id.dvgfw_tvcvs_yzcto_aqnykmd)
        // All three registered child views land here and are told apart by view id; the first two
        // open the item for editing and the third asks to delete it.
        commemorationDayListAdapter?.setOnItemChildClickListener { adapter, view, position ->
            commemorationDayListAdapter!!.binderHelper!!.closeLayout(commemorationDays[position].id.toString())
            val viewId = view.id
            if (viewId == R.id.hjm_keseaf_zqcagnk_dsevasi ||
            viewId == R.id.obl_mtdjv_jtjl) {
                requireActivity().loadInter {
                    // Mode 2 with the existing item opens it for editing; the launch is passed as
                    // a callback to loadInter.
                    AddEventActivity.actionStartCommemorationDay(
                        this@CommemorationDayFragment,
                        2, commemorationDays[position]
                    )
                }

            }else if( viewId == R.id.dvgfw_tvcvs_yzcto_aqnykmd) {
                commonTipDialog = ConfirmDialog(
                    requireActivity(),
                    "",
                    "您确定要删除这条纪念日信息吗？"
                )
                commonTipDialog?.setConfirmListen(object :
                    ConfirmDialog.OnClickListen {
                    override fun onClickConfrim() {
                        // position was captured at click time; deletion uses the item at that
                        // index, then the list is re-read so the adapter matches the repository.
                        CommemorationDayRepository.deleteCommemorationDayList(
                            commemorationDays[position]
                        )
                        setupCommemorationDay()
                    }
                })
                commonTipDialog?.show()
            }
        }

        commemorationDayListAdapter?.setSwipeListener(object : BirthdayAltAdapter.NsSwipeListener {
            override fun selectNsId(id: Int?) {
                commemorationDaySwipeId = id.toString()
            }
        })

        ClickUtils.doubleClick(requireView().findViewById<TextView>(R.id.orbf_gmdx_imha), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter {
                    AddEventActivity.actionStartBirthday(
                        this@CommemorationDayFragment,
                        typeString, AlarmScheduler.createNewBirthday()
                    )
                }
            }
        })


        ClickUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.nfe_cytof_eazaxen), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                AddEventActivity.actionStartSchedule(
                    this@CommemorationDayFragment,
                    2, AlarmScheduler.createNewSchedule()
                )
            }
        })

    }

    override fun initData() {
        getData();
        // Loads the native ad into its container once the first data load has run.
        requireActivity().loadGGNative(requireView().findViewById<FrameLayout>(R.id.ijg_klmo_wflyokm))
    }

    override fun onResume() {
        super.onResume()
        // Reloading here picks up items added or edited in AddEventActivity after returning to
        // this fragment.
        getData()
    }

    private fun getData() {
        setupCommemorationDay()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 888 reloads the native ad; other results are ignored here.
        if (requestCode == 888) {
            requireActivity().loadGGNative(requireView().findViewById<FrameLayout>(R.id.ijg_klmo_wflyokm))

        }
    }

    fun setupCommemorationDay() {
        // When the repository is empty, the adapter is not cleared but the list is hidden, so
        // stale rows never show.
        commemorationDays = CommemorationDayRepository.getCommemorationDayList()
        if (commemorationDays.size > 0) {
            requireView().findViewById<RecyclerView>(R.id.lldmk_tzwsed_wett).visibility=View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.nfe_cytof_eazaxen).visibility=View.GONE
            commemorationDayListAdapter?.setList(commemorationDays)
        } else {
            requireView().findViewById<RecyclerView>(R.id.lldmk_tzwsed_wett).visibility=View.GONE
            requireView().findViewById<LinearLayout>(R.id.nfe_cytof_eazaxen).visibility=View.VISIBLE
        }
    }

    /**
     * Delivered on the main thread; any other string message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(fromMsg: String) {
        when (fromMsg) {
            "addSchedule" -> {
                // Skips rescheduling while the host activity is finishing.
                if (!requireActivity().isFinishing) {
                    updateSchedule()
                }
            }
        }
    }

    private fun updateSchedule() {
        // Re-arms the next alarm for every stored schedule, not only the one that was added.
        val scheduleList = ScheduleRepository.getScheduleList()
        for (schedule in scheduleList) {
            AlarmScheduler.scheduleNextSchedule(schedule)
        }
    }

    // Groups the schedules by their date, one group per distinct date.
    private fun initSchedulesDate(schedules: ArrayList<Schedule>): List<ScheduleDateGroup> {
        // Groups follow each date's first appearance: dates [A, B, A] give A with schedules 0 and
        // 2, then B with schedule 1. Empty input gives an empty list.
        val scheduleDateGroupList: MutableList<ScheduleDateGroup> = ArrayList()
        val hasDateList: MutableList<String> = ArrayList()
        for (i in schedules.indices) {
            hasDateList.add(schedules[i].date)
        }
        val onlyDateList = hasDateList.distinct()
        for (i in onlyDateList.indices) {
            scheduleDateGroupList.add(ScheduleDateGroup(onlyDateList[i], ArrayList()))
        }
        // Each group scans all schedules, so work grows as groups times schedules.
        for (i in scheduleDateGroupList.indices) {
            for (j in schedules.indices) {
                if (schedules[j].date == scheduleDateGroupList[i].date) {
                    scheduleDateGroupList[i].tempScheduleBeanList.add(schedules[j])
                }
            }
        }
        return scheduleDateGroupList
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters on view destruction, pairing with the register in initView.
        EventBus.getDefault().unregister(this);
    }


}
