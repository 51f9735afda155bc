/*
 * Shows one row per date group: the date text plus a nested vertical list of that day's schedules.
 * Each bind sorts the group's schedules by start time and hands them to a newly built
 * ScheduleDetailAdapter. The field therefore only ever holds the inner adapter made most recently.
 */
package com.renrino.calendar.schedule.adapter

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quamerel.app.birthday.Schedule
import com.quamerel.app.birthday.ScheduleDateGroup
import com.yh.compres.app.R
import java.text.SimpleDateFormat

class DateGroupAdapter( val activity: Activity) : BaseQuickAdapter<ScheduleDateGroup, BaseViewHolder>(R.layout.eoiboyf_soyyqnz,null) {
    private var scheduleRecyclerAdapter: ScheduleDetailAdapter?=null
    /**
     * HH:mm parsing accepts unpadded numbers, so a start of 9:5 parses as 09:05 and sorts before
     * 10:00.
     */
    private var df =SimpleDateFormat("HH:mm")
    override fun convert(holder: BaseViewHolder, item: ScheduleDateGroup) {
        holder.setText(R.id.dmv_qebm_ydvkhp,item.date);

        var recyclerView=  holder.getView<RecyclerView>(R.id.bnecq_cdzvudm_ifup);
        recyclerView.layoutManager = LinearLayoutManager(context)
        scheduleRecyclerAdapter = ScheduleDetailAdapter(activity)
        recyclerView.adapter = scheduleRecyclerAdapter


        // The group's own list is sorted in place, so the new order is kept in the group itself,
        // not only in the inner list.
        val tempScheduleBeanList = item.tempScheduleBeanList;
        //排序本日日程 ，根据时间

        tempScheduleBeanList.sortWith{ s1: Schedule, s2 ->
            var d1=df.parse("${s1.beginHour}:${s1.beginMinute}")
            var d2=df.parse("${s2.beginHour}:${s2.beginMinute}")
            d1.compareTo(d2)
        }
        scheduleRecyclerAdapter?.setList(tempScheduleBeanList)

    }

}
