/*
 * Renders one goods row. A chosen row shows its mark, the checked icon and goods_chosen text. An
 * unchosen row hides the mark and uses the unchecked icon and goods_normal text. Name and count
 * sit in disabled EditTexts, so they display but cannot be edited, and only iv_choose is
 * registered for child clicks.
 */
package com.lornerix.list

import android.content.Context
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yh.compres.resource.R

class GoodsAdapter(var mcontext: Context) : BaseQuickAdapter<CookbookGoods, BaseViewHolder>(R.layout.item_goods ) {

    init {
        addChildClickViewIds(R.id.iv_choose)
    }

    override fun convert(holder: BaseViewHolder, item: CookbookGoods) {
        // Both branches set every styled view because recycled holders keep the previous row's
        // look.
        if (item.isChoose) {
            holder.setGone(R.id.chosen_mark, false)
            holder.setTextColor(R.id.et_name, context.getColor(R.color.goods_chosen))
            holder.setTextColor(R.id.et_count, context.getColor(R.color.goods_chosen))
            holder.setImageResource(R.id.iv_choose, R.mipmap.ic_checked)
        } else {
            holder.setGone(R.id.chosen_mark, true)
            holder.setTextColor(R.id.et_name, context.getColor(R.color.goods_normal))
            holder.setTextColor(R.id.et_count, context.getColor(R.color.goods_normal))
            holder.setImageResource(R.id.iv_choose, R.mipmap.ic_unchecked)
        }

        var editName = holder.getView<EditText>(R.id.et_name)
        var editCount = holder.getView<EditText>(R.id.et_count)
        editName.isEnabled = false
        editCount.isEnabled = false

        editName.setText(item.name)
        editCount.setText(item.count)
    }
}
