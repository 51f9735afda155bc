package com.lornerix.list

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yh.compres.sjgszhgc.R

/**
 * The editable rows of CookbookEditDialog: what is typed into name and count is written back into
 * the row's CookbookGoods; taps on iv_choose and iv_delete reach the dialog's child-click listener.
 */
class CookbookGoodsAdapter(var mcontext: Context) :
    BaseQuickAdapter<CookbookGoods, BaseViewHolder>(R.layout.item_cookbook_goods_edit) {

    init {
        addChildClickViewIds(R.id.iv_choose, R.id.iv_delete)
    }

    override fun convert(holder: BaseViewHolder, item: CookbookGoods) {
        holder.setImageResource(
            R.id.iv_choose,
            if (item.isChoose) R.mipmap.ic_checked else R.mipmap.ic_unchecked
        )
        bindText(holder.getView(R.id.et_name), item.name) { item.name = it }
        bindText(holder.getView(R.id.et_count), item.count) { item.count = it }
    }

    /**
     * A recycled holder still carries the watcher of the row it showed before; it is removed
     * before the text is set, so that row is not overwritten.
     */
    private fun bindText(editText: EditText, text: String, onChanged: (String) -> Unit) {
        (editText.tag as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
        editText.setText(text)
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                onChanged(s?.toString() ?: "")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }
        editText.addTextChangedListener(watcher)
        editText.tag = watcher
    }
}
