package com.jalrovia.ui.notebook

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yh.compres.sjgszhgc.R

/**
 * Offers the app's built-in pictures in a grid; a tap hands the picture to the listener, which
 * dismisses the dialog itself.
 */
class PictureChooseDialog : DialogFragment() {

    interface OnChooseListener {
        fun checkImage(picture: PictureBean)
    }

    companion object {
        /** The pictures offered, in order. */
        val PICTURES = intArrayOf(
            R.mipmap.notebook_picture_1,
            R.mipmap.notebook_picture_2,
            R.mipmap.notebook_picture_3,
            R.mipmap.notebook_picture_4,
        )

        /** The activity is not kept: the fragment gets its context once shown. */
        fun newInstance(activity: Activity): PictureChooseDialog {
            return PictureChooseDialog()
        }
    }

    private var onChooseListener: OnChooseListener? = null

    fun setOnChooseListener(listener: OnChooseListener) {
        onChooseListener = listener
    }

    /**
     * Like show(), but committed with commitAllowingStateLoss so it does not throw once the
     * activity's state is saved. Showing it while it is still added does nothing.
     */
    fun showAllowingStateLoss(manager: FragmentManager, tag: String?) {
        if (isAdded) return
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.CustomDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.notebook_dialog_picture_choose, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = PictureAdapter(PICTURES.map { PictureBean(it) }.toMutableList())
        adapter.setOnItemClickListener { _, _, position ->
            // A dialog restored by the system has lost its listener and just closes.
            val listener = onChooseListener
            if (listener != null) listener.checkImage(adapter.getItem(position)) else dismiss()
        }
        val grid = view.findViewById<RecyclerView>(R.id.notebook_picture_grid)
        grid.layoutManager = GridLayoutManager(requireContext(), 4)
        grid.adapter = adapter
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.85f).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    private class PictureAdapter(data: MutableList<PictureBean>) :
        BaseQuickAdapter<PictureBean, BaseViewHolder>(R.layout.notebook_item_picture, data) {
        override fun convert(holder: BaseViewHolder, item: PictureBean) {
            holder.setImageResource(R.id.notebook_picture_icon, item.iconId)
        }
    }
}
