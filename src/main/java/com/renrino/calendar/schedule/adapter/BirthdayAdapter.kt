/*
 * Binds each birthday entry to a swipeable list row, showing its name, a date text, a
 * zodiac/star-sign line and a day-count label. The date text has a lunar and a solar form, and
 * each form is shown with or without the year. Each row's swipe state is kept by one shared
 * ViewBinderHelper keyed by the item id. When a row is swiped open, the id of that row is reported
 * through the optional NsSwipeListener. The drag lock and the listener are set from outside.
 */
package com.renrino.calendar.schedule.adapter

import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.quamerel.app.birthday.BirthdayItem
import com.quamerel.app.birthday.DateUtils2
import com.quamerel.app.birthday.LunarCalendar
import com.yh.compres.sjgszhgc.R

class BirthdayAdapter : BaseQuickAdapter<BirthdayItem, BaseViewHolder>(R.layout.lgitj_fgtgpiy_dtetf) {

    /**
     * With open-only-one set, swiping one row open closes any other open row.
     */
    var binderHelper: ViewBinderHelper? = ViewBinderHelper().apply { this.setOpenOnlyOne(true) }
    private var isLockDrag = false
    private var nsSwipeListener: NsSwipeListener? = null


    /**
     * Runs again each time a recycled row is bound to an item, so every view value and listener
     * below is reset on each call.
     */
    override fun convert(holder: BaseViewHolder, item: BirthdayItem) {
        // Binding by the id string keeps the open or closed state with the item as rows are
        // recycled, so two items with equal ids share that state.
        binderHelper!!.bind(holder.getView(R.id.kzwzv_uqboqcn_pyrarq), item.id.toString())
        val checkBox = holder.getView<CheckBox>(R.id.itdgn_vdte_bdiqv_lxvxiez)
        checkBox.visibility = if (item.iShowed) View.VISIBLE else View.GONE
        checkBox.isChecked = item.isSelected
        holder.setText(R.id.hndn_vduo_wbrn_bjmqe, item.nickName)
        // Without the year, the date shows as 5月3日, and the second line shows only the star sign.
        // With the year, both lines include it.
        if (item.isGoneYear) {
            if (item.isLunar) {
                // Only the first two entries of the returned array are used, joined and followed
                // by the solar date in parentheses.
                val lunarArray = LunarCalendar.solarToLunar(item.mYear, item.mMonth, item.mDay)

                holder.setText(
                    R.id.xmrdm_yzzynf_xbckrlc_gactfp,
                    "${lunarArray[0]}${lunarArray[1]} (${item.mMonth}月${item.mDay}日)"
                )
            } else {
                holder.setText(R.id.xmrdm_yzzynf_xbckrlc_gactfp, "${item.mMonth}月${item.mDay}日")
            }

            holder.setText(R.id.imx_bdmitsv_cqfa, DateUtils2.star(item.mMonth, item.mDay))
        } else {
            if (item.isLunar) {
                val lunarArray = LunarCalendar.solarToLunar(item.mYear, item.mMonth, item.mDay)

                holder.setText(
                    R.id.xmrdm_yzzynf_xbckrlc_gactfp,
                    "${item.mYear}年${lunarArray[0]}${lunarArray[1]} (${item.mMonth}月${item.mDay}日)"
                )
            } else {
                holder.setText(
                    R.id.xmrdm_yzzynf_xbckrlc_gactfp,
                    "${item.mYear}年${item.mMonth}月${item.mDay}日"
                )
            }

            holder.setText(
                R.id.imx_bdmitsv_cqfa,
                "${DateUtils2.chineseZodiac(item.mYear)}，${
                    DateUtils2.star(
                        item.mMonth,
                        item.mDay
                    )
                }"
            )

        }

        // The date string is not zero-padded, so May 3, 2010 is passed as 2010-5-3.
        val birthDay = DateUtils2.getBirthDay("${item.mYear}-${item.mMonth}-${item.mDay}")
        // Any result of zero or below shows the today text. For a result of 5, the label reads 5
        // 天后.
        if (birthDay > 0) {
            holder.setText(R.id.nzk_ijitua_ksyrz_ydslbl, (birthDay.toString() + " 天后"))
        } else {
            holder.setText(R.id.nzk_ijitua_ksyrz_ydslbl, "今天出生")
        }
        val swipeRevealLayout = holder.getView<SwipeRevealLayout>(R.id.kzwzv_uqboqcn_pyrarq)

        // The flag is read only here, so a new setLockDrag value reaches a row only when that row
        // is bound again.
        swipeRevealLayout.setLockDrag(isLockDrag)
        // This replaces the recycled view's old listener. The new object captures the current
        // item, so opening the row reports that item's id.
        swipeRevealLayout.setSwipeListener(object : SwipeRevealLayout.SwipeListener {
            override fun onOpened(swipeRevealLayout: SwipeRevealLayout) {
                // The field is read when the swipe happens, so a listener set after binding is
                // still called.
                if (nsSwipeListener != null) {
                    nsSwipeListener?.selectNsId(item.id)
                }
            }

            override fun onClosed(view: SwipeRevealLayout) {

            }

            override fun onSlide(swipeRevealLayout: SwipeRevealLayout, slideOffset: Float) {

            }

        })

    }

    fun setLockDrag(isLockDrag: Boolean) {
        this.isLockDrag = isLockDrag
    }

    fun setSwipeListener(nsSwipeListener: NsSwipeListener) {
        this.nsSwipeListener = nsSwipeListener
    }

    interface NsSwipeListener {
        fun selectNsId(id: Int?)
    }
}
