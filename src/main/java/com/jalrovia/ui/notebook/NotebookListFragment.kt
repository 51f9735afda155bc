package com.jalrovia.ui.notebook

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.core.base.BaseFragment
import com.common.util.ClickUtils
import com.common.util.LayoutHelper
import com.yh.compres.sjgszhgc.R
import java.util.Calendar

/**
 * The 云签 tab: lists the saved notes, adds one (id 0, today's date) and opens one to edit.
 * The list reloads when EditNotebookActivity reports a save and on every resume.
 */
class NotebookListFragment : BaseFragment() {

    private val adapter = NotebookAdapter()

    private val editListener = object : EditDiaryListener {
        override fun edit(type: String) {
            getNotebookList()
        }
    }

    override fun setLayoutResId(): Int {
        return R.layout.notebook_fragment_list
    }

    override fun initView() {
        LayoutHelper.setPaddingSmart(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.notebook_list_title_bar))
        val recycler = requireView().findViewById<RecyclerView>(R.id.notebook_list_recycler)
        recycler.layoutManager = LinearLayoutManager(requireActivity())
        recycler.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            EditNotebookActivity.actionStart(requireActivity(), adapter.getItem(position), editListener)
        }
        ClickUtils.doubleClick(requireView().findViewById<TextView>(R.id.notebook_list_add), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                val today = Calendar.getInstance()
                val time = intArrayOf(
                    today.get(Calendar.YEAR),
                    today.get(Calendar.MONTH) + 1,
                    today.get(Calendar.DAY_OF_MONTH)
                )
                EditNotebookActivity.actionStart(requireActivity(), NotebookBean(0, time), editListener)
            }
        })
    }

    override fun initData() {
        getNotebookList()
    }

    override fun onResume() {
        super.onResume()
        getNotebookList()
    }

    /**
     * Shows the stored notes, or the empty state when there are none. Does nothing without a view
     * (the listener may be told after this tab was replaced).
     */
    fun getNotebookList() {
        val root = view ?: return
        val list = NotebookRepository.getNotebookList()
        adapter.setList(list)
        root.findViewById<LinearLayout>(R.id.notebook_list_empty).visibility =
            if (list.isEmpty()) View.VISIBLE else View.GONE
        root.findViewById<RecyclerView>(R.id.notebook_list_recycler).visibility =
            if (list.isEmpty()) View.GONE else View.VISIBLE
    }
}
