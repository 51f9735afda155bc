/*
 * Shows the cookbook entries held by CookbookRepository in a list, with an empty-state panel when
 * there are none, and lets the user add, edit or delete entries through dialogs. initData wires up
 * the RecyclerView, the CategoryAdapter and every click handler, then loads the list.
 * getCookbookList is the one refresh path, and it runs again after each add, edit or delete so the
 * screen matches the repository. Each of the add, edit and delete actions opens its dialog only
 * inside the callback given to loadInter.
 */
package com.lornerix.list

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ads.loader.loadGGNative
import com.ads.loader.loadInter
import com.app.core.base.BaseFragment
import com.common.util.ClickUtils
import com.common.util.DateUtil
import com.common.util.LayoutHelper
import com.common.util.PreferenceUtil
import com.yh.compres.recipes.R

class CookbookListFragment : BaseFragment() {

    /**
     * This is created in initData and is null until then, so the ?. call in getCookbookList skips
     * the data update if it runs earlier.
     */
    private var adapter: CategoryAdapter? = null
    override fun initView() {
        // This sets the isFirst2 preference to true, and onResume sets it back to false when it
        // finds it true.
        PreferenceUtil.set("isFirst2",true)

    }

    override fun initData() {
        LayoutHelper.setPaddingSmart(requireActivity(),requireView().findViewById(R.id.rl_title))
        LayoutHelper.darkMode(requireActivity(),false)
        requireView().findViewById<TextView>(R.id.tv_time).text = "时间："+ DateUtil.getTodayTime()
        requireView().findViewById<RecyclerView>(R.id.rv_cookbook).layoutManager = LinearLayoutManager(requireActivity())
        adapter = CategoryAdapter(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.rv_cookbook).adapter = adapter
        // The list loads only after the adapter is attached, so setNewInstance has an adapter to
        // fill.
        getCookbookList()
        adapter?.setOnItemChildClickListener { baseQuickAdapter, view, i ->
            val bean = baseQuickAdapter.getItem(i) as CategoryItem
            when(view.id){
                R.id.btn_edit->{
                    loadInter(requireActivity()){
                        val cookbookEditDialog = CookbookEditDialog(requireActivity(), bean)
                        cookbookEditDialog.setOnSelectClickListener(object :
                                CookbookEditDialog.OnSelectClickListener{
                            // This is left empty for editing. The dismiss listener below refreshes
                            // the list instead, so it reloads however the dialog closes.
                            override fun onAdd() {

                            }
                        })
                        cookbookEditDialog.show()
                        cookbookEditDialog.setOnDismissListener {
                            getCookbookList()
                        }
                    }

                }
                R.id.btn_delete -> {
                    loadInter(requireActivity()){
                        val agreeDialog = AgreeDialog(requireActivity())
                        agreeDialog.setOnClickAgree(object:AgreeDialog.OnClickListen{
                            // The entry is deleted only after the user agrees in AgreeDialog. The
                            // reload then removes the row, or shows the empty panel if it was the
                            // last entry.
                            override fun onClickAgree() {
                                CookbookRepository.deleteCookbook(bean)
                                getCookbookList()
                            }

                        })
                        agreeDialog.show()
                    }

                }
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
                requireActivity().finish()
        }
        ClickUtils.doubleClick(requireView().findViewById<ImageView>(R.id.iv_add),object : ClickUtils.OnEvent{
            override fun onEventClick() {
                loadInter(requireActivity()){
                    // Unlike the edit path, no bean is passed here. The refresh comes from onAdd
                    // rather than from dismissal.
                    val cookbookEditDialog = CookbookEditDialog(requireActivity())
                    cookbookEditDialog.setOnSelectClickListener(object :CookbookEditDialog.OnSelectClickListener{
                        override fun onAdd() {
                            getCookbookList()
                        }
                    })
                    cookbookEditDialog.show()
                }
            }
        })
        // This loads a native ad into the fl_ad container.
        requireActivity().loadGGNative(requireView().findViewById<FrameLayout>(R.id.fl_ad))
    }

    fun getCookbookList(){
        // The repository is read twice, once for the size check and once for the data. With
        // entries, the list is shown and its data replaced. With none, only visibility changes, so
        // the adapter keeps its previous items hidden behind the empty panel.
        if (CookbookRepository.getCookbookList().size>0) {
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_cookbook).visibility = View.VISIBLE
            adapter?.setNewInstance(CookbookRepository.getCookbookList())
        }else{
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_cookbook).visibility = View.GONE
        }
    }

        override fun setLayoutResId(): Int {
            return R.layout.fragment_cookbook_list
        }


    override fun onResume() {
        super.onResume()
        if (PreferenceUtil.getBoolean("isFirst2")){
            PreferenceUtil.set("isFirst2",false)
        }


    }
}
