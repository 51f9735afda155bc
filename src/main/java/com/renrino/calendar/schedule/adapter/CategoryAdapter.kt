/*
 * Shows category items as checkbox cells, each with the item's drawable above its text. Only the
 * cell whose item id equals the stored category id is checked. Position 0 always keeps its own
 * fixed background and colour and is never checked.
 */
package com.renrino.calendar.schedule.adapter

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quamerel.app.birthday.CategoryItem
import com.quamerel.app.birthday.RadioIconProvider
import com.yh.compres.app.R

class CategoryAdapter : BaseQuickAdapter<CategoryItem, BaseViewHolder>(R.layout.vucx_gsssuo,null){

    /**
     * Starts at -1, so nothing is checked until setCategoryId stores an id that some item has.
     */
    private var categoryId=-1;
    override fun convert(holder: BaseViewHolder, item: CategoryItem) {
        val tv = holder.getView<CheckBox>(R.id.tasuy_uiejw_arvu)
        val drawable = context.getDrawable(item.imageString)
        // setCompoundDrawables draws nothing for a drawable with empty bounds, so bounds are set
        // to its natural size first.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tv.setCompoundDrawables(null, drawable, null, null)
        tv.text=item.data
        // the first item keeps a fixed style and is never checked
        if (holder.adapterPosition==0){
            tv.setBackgroundResource(R.drawable.everrg_clbxtg);
            tv.setTextColor(context.resources.getColor(R.color.gbo_rswcve_qqegdy_crbnwz, null))
            tv.isChecked=false
        }else{
            tv.setBackgroundResource(RadioIconProvider.getRmindercheckboxIcon(context));
            if (categoryId==item.id){
                tv.isChecked=true
            }else{
                tv.isChecked=false
            }
        }

    }
    /**
     * Only stores the id and does not redraw the list, so the caller must refresh the adapter for
     * the checks to change.
     */
    fun setCategoryId(id:Int){
        this.categoryId=id
    }

}
