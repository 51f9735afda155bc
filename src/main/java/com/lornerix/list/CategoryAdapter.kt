/*
 * Binds each CategoryItem to a card that shows its title, its time and a nested list of its goods.
 * Each bind builds a new GoodsAdapter for the inner RecyclerView. Tapping a goods row's child view
 * toggles that goods' chosen flag inside loadInter's callback, saves the whole category through
 * CookbookRepository and redraws the inner list.
 */
package com.lornerix.list

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ads.loader.loadInter
import com.yh.compres.resource.R

class CategoryAdapter(var mcontext: Context) : BaseQuickAdapter<CategoryItem, BaseViewHolder>(R.layout.item_category ) {

    /**
     * Holds only the adapter made by the latest convert call, while each row keeps its own adapter
     * through its RecyclerView.
     */
    private var adapter:GoodsAdapter? = null

    init {

        addChildClickViewIds(R.id.btn_edit, R.id.btn_delete)
    }
    override fun convert(holder: BaseViewHolder, item: CategoryItem) {
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_time, "时间：${item.time}")
        holder.getView<RecyclerView>(R.id.rv_goods).layoutManager = LinearLayoutManager(mcontext)

        adapter = GoodsAdapter(mcontext)
        holder.getView<RecyclerView>(R.id.rv_goods).adapter = adapter
        adapter?.setNewInstance(item.goods)

        adapter?.setOnItemChildClickListener(object :OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                mcontext.let {context ->
                    // Toggle the goods' chosen state once the interstitial ad is done
                    loadInter(context as Activity) {
                        // This adapter is the inner list's adapter passed to the listener, not the
                        // field, so the toggle reaches the tapped row even after other categories
                        // rebind.
                        var goods = adapter.getItem(position) as CookbookGoods
                        goods.isChoose = !goods.isChoose
                        CookbookRepository.updateCookbook(item)
                        adapter.notifyDataSetChanged()
                    }
                }
            }

        })
    }
}
