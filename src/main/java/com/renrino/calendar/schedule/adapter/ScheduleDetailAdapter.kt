/*
 * Binds one schedule row with its start time, content, reminder count, end text, two views shown
 * or hidden by position, and a click action. The end text is checked against the date captured
 * when the adapter is built. A click passes the opening of the schedule's detail screen to
 * loadInter as a callback.
 */
package com.renrino.calendar.schedule.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quamerel.app.birthday.DateUtils
import com.quamerel.app.birthday.Schedule
import com.renrino.app.schedule.ui.ScheduleDetailLauncher
import com.ads.loader.loadInter
import com.yh.compres.app.R
import java.text.DecimalFormat

class ScheduleDetailAdapter( val activity: Activity) : BaseQuickAdapter<Schedule, BaseViewHolder>(
    R.layout.nvcp_eujr_gscfg, null)  {
    /**
     * Captured once, so "today" stays the date the adapter was created. Indexes 0, 1 and 2 are
     * compared to endYear, endMonth and enDay.
     */
    private  val cDate = DateUtils.getCurrentDate()
    private val  decimalFormat = DecimalFormat("00")

    override fun convert(holder: BaseViewHolder, item: Schedule) {
        holder.setText(R.id.qgw_jsdi_zthx_ltfjgm,item.beginHour.toString()+":"+decimalFormat.format(item.beginMinute));

        holder.setText(R.id.upfe_ktedx_rico,item.content);
        // a single reminder of type 1 shows no reminder count
        if (item.remindList!=null && item.remindList.size==1 &&item.remindList[0].type==1){
            holder.setVisible(R.id.irjo_jdux_fbju_fokreik,false)
        }else{
            holder.setVisible(R.id.irjo_jdux_fbju_fokreik,true)
            holder.setText(R.id.irjo_jdux_fbju_fokreik,item.remindList.size.toString()+"个提醒");
        }


        // end time only when it falls on the current date, full date otherwise; an all-zero end
        // date means the schedule has no end
        if (!(item.endYear==0 && item.endMonth==0 && item.enDay==0)){
            holder.setVisible(R.id.qhxg_aiiajj_navxxd,true)
            if (item.endYear==cDate[0] &&item.endMonth==cDate[1] && item.enDay==cDate[2]){
                holder.setText(R.id.qhxg_aiiajj_navxxd,item.endHour.toString()+":"+decimalFormat.format(item.endMinute)+"结束");
            }else{
                holder.setText(R.id.qhxg_aiiajj_navxxd,item.endYear.toString()+"-"+item.endMonth+"-"+item.enDay+"结束");
            }

        }else{
            holder.setVisible(R.id.qhxg_aiiajj_navxxd,false)
        }
        // Position 0 hides this view; every other row shows it.
        if (holder.adapterPosition==0){
            holder.setVisible(R.id.dqow_jyacaw_ekihjfr_dudl,false)
        }else{
            holder.setVisible(R.id.dqow_jyacaw_ekihjfr_dudl,true)
        }
        // The last row hides this view only when there is more than one row, so a list with a
        // single row keeps it visible.
        if (holder.adapterPosition==data.size-1 && data.size>1){
            holder.setVisible(R.id.sohu_ukks_xfjbvwj_qalals,false)
        }else{
            holder.setVisible(R.id.sohu_ukks_xfjbvwj_qalals,true)
        }

        holder.itemView.setOnClickListener {
            loadInter(activity){
                // The detail screen opens only from inside the block given to loadInter, not
                // directly from the click.
                ScheduleDetailLauncher.actionStart(context, item)
            }

        }

    }
}
