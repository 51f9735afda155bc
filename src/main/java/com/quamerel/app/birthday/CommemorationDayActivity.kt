/*
 * Shows the stored commemoration days in a vertical list, switching to an empty-state panel when
 * there are none. Each row offers edit and delete child views; edit opens AddEventActivity through
 * loadInter, and delete asks for confirmation through a ConfirmDialog. After a delete and on every
 * resume, the list is reloaded from CommemorationDayRepository. The activity registers with
 * EventBus in initView and unregisters in onDestroy. While registered, an "addSchedule" string
 * event makes it re-run AlarmScheduler.scheduleNextSchedule for every stored schedule.
 */
package com.quamerel.app.birthday

import android.os.Bundle
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renrino.calendar.schedule.adapter.BirthdayAltAdapter
import com.renrino.app.schedule.ui.AddEventActivity
import com.torvaria.uuydiuiajz.saaoslzz.dialog.ConfirmDialog
import com.app.core.base.BaseActivity
import com.ads.loader.loadGGNative
import com.ads.loader.loadInter
import com.common.util.LayoutHelper
import com.common.util.ClickUtils
import com.yh.compres.app.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommemorationDayActivity :BaseActivity(){

    private var commemorationDayListAdapter: BirthdayAltAdapter? = null
    private var commonTipDialog: ConfirmDialog? = null
    private var commemorationDaySwipeId: String? = null
    var typeString = 0
    /**
     * Click handlers read this list by adapter position, so it must stay the same list last passed
     * to the adapter; setupCommemorationDay replaces it on each reload.
     */
    var commemorationDays= arrayListOf<CommemorationDay>()
    override fun setLayoutId(): Int = R.layout.tphblwx_exwnmof

    override fun initView(savedInstanceState: Bundle?) {
        LayoutHelper.setPaddingSmart(this,findViewById(R.id.qrh_nylqc_vqoai_ljgllfd))
        EventBus.getDefault().register(this)
        findViewById<RecyclerView>(R.id.lldmk_tzwsed_wett).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        findViewById<TextView>(R.id.vdebv_ifgan_ofzreh).text = "纪念日列表"
        findViewById<TextView>(R.id.ufzii_neizq_bvuoig_sgrihda).text = "暂无纪念日\n快创建纪念日，养成良好记录习惯\n让时间听你的话"
        commemorationDayListAdapter = BirthdayAltAdapter()
        findViewById<RecyclerView>(R.id.lldmk_tzwsed_wett).adapter = commemorationDayListAdapter
        commemorationDayListAdapter?.addChildClickViewIds(R.id.hjm_keseaf_zqcagnk_dsevasi)
        commemorationDayListAdapter?.addChildClickViewIds(R.id.obl_mtdjv_jtjl)
        commemorationDayListAdapter?.addChildClickViewIds(R.id.dvgfw_tvcvs_yzcto_aqnykmd)
        commemorationDayListAdapter?.setOnItemChildClickListener { adapter, view, i ->
            commemorationDayListAdapter!!.binderHelper!!.closeLayout(commemorationDays[i].id.toString())
            when (view.id) {

                // 编辑
                R.id.hjm_keseaf_zqcagnk_dsevasi,R.id.obl_mtdjv_jtjl -> {
                    loadInter(this) {
                        AddEventActivity.actionStartCommemorationDay(this, 2, commemorationDays[i])
                    }
                }
                //删除
                R.id.dvgfw_tvcvs_yzcto_aqnykmd -> {
                    // A new dialog is built on each delete click. The position i is captured here
                    // and only read when the user confirms.
                    commonTipDialog = ConfirmDialog(this, "","您确定要删除这条纪念日信息吗？")
                    commonTipDialog!!.setConfirmListen(object : ConfirmDialog.OnClickListen {
                        override fun onClickConfrim() {
                            CommemorationDayRepository.deleteCommemorationDayList(commemorationDays[i])
                            // Reloads from the repository, so both the adapter and
                            // commemorationDays drop the deleted item.
                            setupCommemorationDay()
                        }
                    })
                    commonTipDialog!!.show()
                }

            }
        }
        commemorationDayListAdapter?.setSwipeListener(object : BirthdayAltAdapter.NsSwipeListener{
            override fun selectNsId(id: Int?) {
                // A null id becomes the string "null" here, because toString on a nullable Int
                // gives "null".
                commemorationDaySwipeId = id.toString()

            }
        })

        val addButton = findViewById<TextView>(R.id.orbf_gmdx_imha)
        ClickUtils.doubleClick(addButton,object : ClickUtils.OnEvent{
            override fun onEventClick() {
                loadInter(this@CommemorationDayActivity) {
                    // typeString is still 0 unless other code changes this public field.
                    AddEventActivity.actionStartBirthday(this@CommemorationDayActivity,typeString, AlarmScheduler.createNewBirthday())
                }
            }
        })
        val emptyLayout = findViewById<LinearLayout>(R.id.nfe_cytof_eazaxen)
        ClickUtils.doubleClick(emptyLayout,object : ClickUtils.OnEvent{
            override fun onEventClick() {
                // Tapping the empty-state panel opens the schedule editor with type 2 and a fresh
                // schedule from AlarmScheduler.
                AddEventActivity.actionStartSchedule(this@CommemorationDayActivity, 2, AlarmScheduler.createNewSchedule())

            }
        })

        findViewById<ImageView>(R.id.qqkn_skvyegr_ryfvuve_astsblh).setOnClickListener { finish() }
    }


    override fun initData() {
        getData()
        val adContainer = findViewById<FrameLayout>(R.id.ijg_klmo_wflyokm)
        loadGGNative(adContainer)

    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume shows any edits saved in AddEventActivity once the user
        // returns.
        getData()
    }

    private fun getData() {
        setupCommemorationDay()//纪念日listView
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 888 reloads the native ad container; every other result is just passed
        // to super.
        if(requestCode == 888){
            val adContainer = findViewById<FrameLayout>(R.id.ijg_klmo_wflyokm)
            loadGGNative(adContainer)
        }
    }

    /**
     * 刷新纪念日视图
     */
    public fun setupCommemorationDay() {
        // When the repository returns an empty list, setList is not called, so the adapter keeps
        // its old items behind the hidden RecyclerView.
        commemorationDays =  CommemorationDayRepository.getCommemorationDayList()
        if (commemorationDays.size  > 0) {
            findViewById<RecyclerView>(R.id.lldmk_tzwsed_wett).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.nfe_cytof_eazaxen).visibility = View.GONE
            commemorationDayListAdapter?.setList(commemorationDays)
        } else {
            findViewById<RecyclerView>(R.id.lldmk_tzwsed_wett).visibility = View.GONE
            findViewById<LinearLayout>(R.id.nfe_cytof_eazaxen).visibility = View.VISIBLE
        }
    }


    /**
     * Events are delivered on the main thread, so updateSchedule may run on the main thread. Any
     * String posted is received, but only "addSchedule" acts, and only while the activity is not
     * finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(fromMsg: String) {
        if (fromMsg == "addSchedule") {
            if (!isFinishing) {
                updateSchedule()
            }
        }
    }

    private fun updateSchedule() {
        var scheduleList = ScheduleRepository.getScheduleList()
        for (tempSchedule in scheduleList) {
            AlarmScheduler.scheduleNextSchedule(tempSchedule)
        }

    }
    /**
     * Groups schedules by their date string, keeping the order in which each date first appears.
     * For example, dates A, B, A give A:[s1, s3] and B:[s2]. The nested loops cost one pass over
     * all schedules for each distinct date.
     */
    private fun initSchedulesDate(schedules: ArrayList<Schedule>): List<ScheduleDateGroup> {
        val dateGroupList = arrayListOf<ScheduleDateGroup>()
        //首先获取所有的日期
        val dateList = arrayListOf<String>()
        //获取bean中有的所有对象
        schedules.forEach {
            dateList.add(it.date)
        }
        //去重时间数据
        val distinctDateList = dateList.distinct()
        distinctDateList.run {
            for (i in indices) {
                //循环迭代，添加对象元素
                dateGroupList.add(ScheduleDateGroup(this[i], arrayListOf()))
            }
        }
        for (i in dateGroupList.indices) {
            for (j in schedules.indices) {
                if (schedules[j].date == dateGroupList[i].date) {
                    dateGroupList[i].tempScheduleBeanList.add(schedules[j])
                }
            }
        }
        return dateGroupList
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView so that EventBus drops its reference to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this)
    }
}
