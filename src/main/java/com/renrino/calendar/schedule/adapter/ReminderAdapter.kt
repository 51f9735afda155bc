/*
 * Lists the reminders of one schedule, each as a label and the moment the reminder fires.
 * setBeginDate stores the schedule's start in fields, and convert reads those fields for every
 * row, so the start must be set before rows are bound. Each offset type builds a "year-month-day
 * hour:minute" string from the start, and addTime parses it and shifts it back by a number of
 * seconds. A single Calendar field is reused to split that result into parts for display.
 */
package com.renrino.calendar.schedule.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quamerel.app.birthday.AlarmScheduler
import com.quamerel.app.birthday.Remind
import com.yh.compres.app.R
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class  ReminderAdapter: BaseQuickAdapter<Remind, BaseViewHolder>(R.layout.hjdq_trpdvfx,null) {

    /**
     * Pads minutes to two digits, so 5 is shown as "05"; hours and months are never padded.
     */
    private val decimalFormat = DecimalFormat("00")
    private var  beginYear:Int=0
    private var  beginMonth:Int=0
    private var  beginDay:Int=0
    private var  beginHour:Int=0
    private var  beginMinute:Int=0

     /**
      * Shared by every bind and overwritten each time, so nothing read from it may be kept between
      * rows.
      */
     private val calendar=Calendar.getInstance()

    override fun convert(holder: BaseViewHolder, item: Remind) {
        // Type 2 shows the start unchanged. Types 3 to 8 subtract a fixed offset and type 9
        // subtracts a custom one. Any other type sets no text at all.
        when(item.type){
            2->{
                holder.setText(R.id.bwp_pjyyvs_adrpt, "正点提醒:");
                holder.setText(R.id.yrtpo_guksk_heosg_uabpw,beginYear.toString()+"-"+beginMonth+"-"+beginDay+"  "+beginHour+":"+decimalFormat.format(beginMinute))
            }
            3->{
                holder.setText(R.id.bwp_pjyyvs_adrpt, "5分钟前提醒:");
                // Worked example: a start of 9:03 with a 5-minute offset gives 8:58 on the same
                // day. A start of 0:02 gives 23:57, and the Calendar moves the day, month and year
                // back as needed.
                var remindTime =addTime(beginYear.toString()+"-"+beginMonth+"-"+beginDay+"  "+beginHour+":"+beginMinute,-5*AlarmScheduler.MINUTE_SECONDS);
                calendar.time=remindTime
                // Calendar.MONTH counts from 0, so 1 is added to show the month the same way it
                // was given.
                holder.setText(R.id.yrtpo_guksk_heosg_uabpw,  calendar.get(Calendar.YEAR).toString()+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH)+"  "+calendar.get(Calendar.HOUR_OF_DAY)+":"+decimalFormat.format(calendar.get(Calendar.MINUTE)))
            }
            4->{
                holder.setText(R.id.bwp_pjyyvs_adrpt, "10分钟前提醒:");
                var remindTime =addTime(beginYear.toString()+"-"+beginMonth+"-"+beginDay+" "+beginHour+":"+beginMinute,-10*AlarmScheduler.MINUTE_SECONDS);
                calendar.time=remindTime
                holder.setText(R.id.yrtpo_guksk_heosg_uabpw,  calendar.get(Calendar.YEAR).toString()+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH)+"  "+calendar.get(Calendar.HOUR_OF_DAY)+":"+decimalFormat.format(calendar.get(Calendar.MINUTE)))
            }
            5->{
                holder.setText(R.id.bwp_pjyyvs_adrpt, "30分钟前提醒:");
                var remindTime =addTime(beginYear.toString()+"-"+beginMonth+"-"+beginDay+" "+beginHour+":"+beginMinute,-30*AlarmScheduler.MINUTE_SECONDS);
                calendar.time=remindTime
                holder.setText(R.id.yrtpo_guksk_heosg_uabpw,  calendar.get(Calendar.YEAR).toString()+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH)+"  "+calendar.get(Calendar.HOUR_OF_DAY)+":"+decimalFormat.format(calendar.get(Calendar.MINUTE)))
            }
            6->{
                holder.setText(R.id.bwp_pjyyvs_adrpt, "1小时前提醒:");
                var remindTime =addTime(beginYear.toString()+"-"+beginMonth+"-"+beginDay+" "+beginHour+":"+beginMinute,-AlarmScheduler.HOUR_SECONDS);
                calendar.time=remindTime
                holder.setText(R.id.yrtpo_guksk_heosg_uabpw,  calendar.get(Calendar.YEAR).toString()+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH)+"  "+calendar.get(Calendar.HOUR_OF_DAY)+":"+decimalFormat.format(calendar.get(Calendar.MINUTE)))
            }
            7->{
                holder.setText(R.id.bwp_pjyyvs_adrpt, "1天前提醒:");
                var remindTime =addTime(beginYear.toString()+"-"+beginMonth+"-"+beginDay+" "+beginHour+":"+beginMinute,-AlarmScheduler.DAY_SECONDS);
                calendar.time=remindTime
                holder.setText(R.id.yrtpo_guksk_heosg_uabpw,  calendar.get(Calendar.YEAR).toString()+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH)+"  "+calendar.get(Calendar.HOUR_OF_DAY)+":"+decimalFormat.format(calendar.get(Calendar.MINUTE)))
            }
            8->{
                holder.setText(R.id.bwp_pjyyvs_adrpt, "3天前提醒:");
                var remindTime =addTime(beginYear.toString()+"-"+beginMonth+"-"+beginDay+" "+beginHour+":"+beginMinute,-3*AlarmScheduler.DAY_SECONDS);
                calendar.time=remindTime
                holder.setText(R.id.yrtpo_guksk_heosg_uabpw,  calendar.get(Calendar.YEAR).toString()+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH)+"  "+calendar.get(Calendar.HOUR_OF_DAY)+":"+decimalFormat.format(calendar.get(Calendar.MINUTE)))
            }
            9->{
                // custom offset: data is in minutes, hours or days depending on customType
                var time=0;
                when(item.customType){
                    1-> {
                        time=1*item.data;
                        holder.setText(R.id.bwp_pjyyvs_adrpt, item.data.toString()+"分钟前提醒");
                    }
                    2->{
                        time=AlarmScheduler.HOUR_MINUTES*item.data;
                        holder.setText(R.id.bwp_pjyyvs_adrpt, item.data.toString()+"小时前提醒");
                    }
                    3->{
                        time=AlarmScheduler.DAY_MINUTES*item.data;
                        holder.setText(R.id.bwp_pjyyvs_adrpt, item.data.toString()+"天前提醒");
                    }
                }
                // The offset in seconds stays within Int only while day counts stay below 24856.
                var remindTime =addTime(beginYear.toString()+"-"+beginMonth+"-"+beginDay+" "+beginHour+":"+beginMinute,-AlarmScheduler.MINUTE_SECONDS*time);
                calendar.time=remindTime
                holder.setText(R.id.yrtpo_guksk_heosg_uabpw,  calendar.get(Calendar.YEAR).toString()+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH)+"  "+calendar.get(Calendar.HOUR_OF_DAY)+":"+decimalFormat.format(calendar.get(Calendar.MINUTE)))
            }

        }


    }
    /**
     * Negative seconds move the result earlier. If the string cannot be parsed, the stack trace is
     * printed and the Calendar keeps its starting value, which is the current time, and that value
     * is returned.
     */
    fun addTime(date:String,seconds:Int):Date{
        // The parse uses the device's default time zone and lenient rules, so out-of-range fields
        // roll over into the next unit instead of failing.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val calendars = Calendar.getInstance()
        try {
            calendars.time = sdf.parse(date)
            calendars.add(Calendar.SECOND, seconds)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return  calendars.time
    }

    /**
     * The month is put straight into the yyyy-MM-dd string, so it must count from 1. Rows already
     * bound only show new values after the adapter is refreshed.
     */
    fun setBeginDate(year:Int,month:Int,day:Int,hours:Int,minutes:Int){
        this.beginYear=year
        this.beginMonth=month
        this.beginDay=day
        this.beginHour=hours
        this.beginMinute=minutes

    }
}
