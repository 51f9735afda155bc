/*
 * Binds commemoration-day entries to swipeable rows, in the same way the birthday rows are built.
 * Each row shows a name, a lunar or solar date with or without the year, a zodiac/star-sign line
 * and a countdown label. A ViewBinderHelper keyed by item id lets only one row stay swiped open at
 * a time. The id of an opened row goes to the registered NsSwipeListener. setLockDrag sets whether
 * rows can be dragged when they are next bound.
 */
package com.renrino.calendar.schedule.adapter

import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.quamerel.app.birthday.CommemorationDay
import com.quamerel.app.birthday.DateUtils2
import com.quamerel.app.birthday.LunarCalendar
import com.yh.compres.sjgszhgc.R

class BirthdayAltAdapter :
    BaseQuickAdapter<CommemorationDay, BaseViewHolder>(R.layout.gpevao_hvjcwfv) {
    /**
     * Open-only-one means opening any row closes the row that was open before.
     */
    var binderHelper: ViewBinderHelper? = ViewBinderHelper().apply { this.setOpenOnlyOne(true) }
    private var isLockDrag = false
    private var nsSwipeListener: NsSwipeListener? = null
    /**
     * Called for every bind and rebind, so each value below is overwritten for the recycled row.
     */
    override fun convert(holder: BaseViewHolder, item: CommemorationDay) {
        // The item id is the key under which the helper stores whether this row is open.
        binderHelper!!.bind(holder.getView(R.id.ogg_zgvkmge_jgxroxs), item.id.toString())
        val checkBox = holder.getView<CheckBox>(R.id.hjm_keseaf_zqcagnk_dsevasi)
        checkBox.visibility = if (item.iShowed) View.VISIBLE else View.GONE
        checkBox.isChecked = item.isSelected
        holder.setText(R.id.pze_rghmkri_qubmz, item.nickName)
        // When the year is hidden, only the star sign goes on the second line. Otherwise the
        // zodiac of mYear comes first, joined by a full-width comma.
        if (item.isGoneYear) {
            if (item.isLunar) {
                // The first two array entries are joined and shown before the solar month and day.
                val lunarArray = LunarCalendar.solarToLunar(item.mYear, item.mMonth, item.mDay)

                holder.setText(
                    R.id.tltqn_ebnj_hmxls,
                    "${lunarArray[0]}${lunarArray[1]} (${item.mMonth}月${item.mDay}日)"
                )
            } else {
                holder.setText(R.id.tltqn_ebnj_hmxls, "${item.mMonth}月${item.mDay}日")
            }

            holder.setText(R.id.yzjb_rgkkmfc_mthg, DateUtils2.star(item.mMonth, item.mDay))
        } else {
            if (item.isLunar) {
                val lunarArray = LunarCalendar.solarToLunar(item.mYear, item.mMonth, item.mDay)

                holder.setText(
                    R.id.tltqn_ebnj_hmxls,
                    "${item.mYear}年${lunarArray[0]}${lunarArray[1]} (${item.mMonth}月${item.mDay}日)"
                )
            } else {
                // Like the lunar branch, this text has the year, e.g. 2010年5月3日 for a solar
                // May 3 entry.
                holder.setText(
                    R.id.tltqn_ebnj_hmxls,
                    "${item.mYear}年${item.mMonth}月${item.mDay}日"
                )
            }

            holder.setText(
                R.id.yzjb_rgkkmfc_mthg,
                "${DateUtils2.chineseZodiac(item.mYear)}，${
                    DateUtils2.star(
                        item.mMonth,
                        item.mDay
                    )
                }"
            )

        }

        // The date goes in unpadded, e.g. 2010-5-3.
        val birthDay = DateUtils2.getBirthDay("${item.mYear}-${item.mMonth}-${item.mDay}")
        // A count above zero shows as N 天后, e.g. 12 天后. Zero or a negative count shows the today
        // text.
        if (birthDay > 0) {
            holder.setText(R.id.kzo_yvfvgpz_kapl_srjti, (birthDay.toString() + " 天后"))
        } else {
            holder.setText(R.id.kzo_yvfvgpz_kapl_srjti, "今天纪念日")
        }
        val swipeRevealLayout = holder.getView<SwipeRevealLayout>(R.id.ogg_zgvkmge_jgxroxs)

        // This takes the value of isLockDrag at bind time. Rows already on screen keep their old
        // lock until they are rebound.
        swipeRevealLayout.setLockDrag(isLockDrag)
        // The listener is swapped on every bind, so the id it reports always belongs to the item
        // now in the row. Only opening is acted on.
        swipeRevealLayout.setSwipeListener(object : SwipeRevealLayout.SwipeListener {
            override fun onOpened(swipeRevealLayout: SwipeRevealLayout) {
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

    /**
     * Does not refresh the list by itself. The caller must rebind rows for the new value to apply.
     */
    fun setLockDrag(isLockDrag: Boolean) {
        this.isLockDrag = isLockDrag
    }

    fun setSwipeListener(nsSwipeListener: NsSwipeListener) {
        this.nsSwipeListener = nsSwipeListener
    }

    /**
     * Receives the id of the row that was just swiped open.
     */
    interface NsSwipeListener {
        fun selectNsId(id: Int?)
    }
}
