/*
 * Binds notes to the list's rows. Every bind sets the title, the content and the picture's
 * visibility, so a recycled row keeps nothing from its previous note.
 */
package com.jalrovia.ui.notebook

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yh.compres.sjgszhgc.R

/**
 * The notebook list's rows: title, content and, when the note has one, its picture.
 */
class NotebookAdapter : BaseQuickAdapter<NotebookBean, BaseViewHolder>(R.layout.notebook_item_list) {

    override fun convert(holder: BaseViewHolder, item: NotebookBean) {
        holder.setText(R.id.notebook_item_title, item.title)
        holder.setText(R.id.notebook_item_content, item.content)
        val picture = item.pictureBean
        // The picture is set to gone rather than invisible, so a row without one leaves no space
        // for it.
        holder.setGone(R.id.notebook_item_picture, picture == null)
        if (picture != null) {
            // iconId is the resource id stored in PictureBean.
            holder.setImageResource(R.id.notebook_item_picture, picture.iconId)
        }
    }
}
