/*
 * Bottom dialog that creates a new cookbook entry or edits an existing one, made of a title and a
 * list of goods rows, and saves it through CookbookRepository. A null cookbookBean means a new
 * entry: it gets the next id from a preference counter and starts with one empty row. Otherwise
 * the dialog loads the entry's id, title and goods. Rows are edited through CookbookGoodsAdapter.
 * Saving checks the input, builds a fresh CategoryItem, updates or inserts it, and then tells the
 * listener and closes inside the loadFull callback.
 */
package com.lornerix.list

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.ads.loader.loadFull
import com.ads.loader.loadInter
import com.common.util.ClickUtils
import com.common.util.DateUtil
import com.common.util.PreferenceUtil
import com.common.util.ToastUtils
import com.yh.compres.cookbook.R
import kotlinx.android.synthetic.main.dialog_cookbook_edit.*

class CookbookEditDialog(private val activity: Activity, val cookbookBean: CategoryItem? = null) :
    Dialog(activity, R.style.BottomDialogStyle) {

    // onAdd is called on close as well as on a successful save, so the caller refreshes in both
    // cases.
    internal var mOnSelectClickListener: OnSelectClickListener? = null

    // Decides whether saving moves the stored id counter forward; only new entries do.
    private var isEdit = false

    private var cookbookId = 0
    private var time = ""
    private var adapter: CookbookGoodsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_cookbook_edit)

        // Back and outside taps do nothing, so the close icon and a successful save are the only
        // exits.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // The window is assumed to exist once setContentView has run; its attributes anchor the
        // dialog to the bottom at full width.
        val window = window!!
        val attrs = window.attributes
        attrs.gravity = Gravity.BOTTOM
        attrs.width = ViewGroup.LayoutParams.MATCH_PARENT
        attrs.height = ViewGroup.LayoutParams.WRAP_CONTENT

        initView()
    }

    private fun initView() {
        rv_goods.layoutManager = LinearLayoutManager(activity)
        adapter = CookbookGoodsAdapter(activity)
        rv_goods.adapter = adapter

        if (cookbookBean == null) {
            isEdit = false
            // New cookbook: continue numbering after the last saved id
            cookbookId = if (CookbookRepository.getCookbookList().size == 0) {
                1
            } else {
                getCookbookId() + 1
            }
            // A new entry starts with one blank row for the user to fill in.
            adapter?.addData(CookbookGoods())
        } else {
            isEdit = true
            cookbookId = cookbookBean.id
            time = cookbookBean.time
            et_title.setText(cookbookBean.title)

            // Shows the title length against 12; for example, a 5-character title shows "5/12".
            tv_title_count.text =
                "${et_title.text.toString().length}/12"
            adapter?.setNewInstance(cookbookBean.goods)
        }

        // Closing does not save but still calls onAdd.
        iv_close.setOnClickListener {
            mOnSelectClickListener?.onAdd()
            dismiss()
        }

        et_title.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                tv_title_count.text =
                    "${et_title.text.toString().length}/12"
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

        })

        ClickUtils.doubleClick(iv_add_goods, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(activity) {}
                adapter?.addData(CookbookGoods())
            }

        })

        // The tapped row is found by its position p; choose flips its flag and setData redraws
        // that position, while delete removes the row by its bean.
        adapter?.setOnItemChildClickListener { a, v, p ->
            val bean = a.getItem(p) as CookbookGoods
            when (v.id) {
                R.id.iv_choose -> {
                    loadInter(activity) {}
                    bean.isChoose = !bean.isChoose
                    adapter?.setData(p, bean)
                }
                R.id.iv_delete -> {
                    loadInter(activity) {}
                    adapter?.remove(bean)
                }
            }
        }

        ClickUtils.doubleClick(tv_save, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // Checks run in order: a title that is empty after trimming, then an empty row
                // list, then any row whose name or count is empty. The first failure shows a toast
                // and returns without saving.
                if (et_title.text.toString().trim().isEmpty()) {
                    ToastUtils.showShort("请输入标题")
                    return
                }
                // The copy keeps the saved goods list separate from later changes to the adapter's
                // list.
                val list = ArrayList<CookbookGoods>(adapter!!.data)
                if (list.isEmpty()) {
                    ToastUtils.showShort("请完整输入内容")
                    return
                }
                for (goods in list) {
                    if (goods.name.isEmpty() || goods.count.isEmpty()) {
                        ToastUtils.showShort("请完整输入内容")
                        return
                    }
                }

                val bean = CategoryItem()
                // Stores a new cookbook's id as the last used one, so the next new cookbook takes it plus one.
                if (!isEdit) setCookbookId(cookbookId)
                bean.id = cookbookId
                // An edited entry keeps its original time, while a new one takes today's.
                if (cookbookBean != null) {
                    bean.time = cookbookBean.time
                } else {
                    bean.time = DateUtil.getTodayTime()
                }
                bean.title = et_title.text.toString().trim()
                bean.goods = list
                // Checks cookbookBean rather than isEdit; both come from the same null check in
                // initView, so they agree.
                if (cookbookBean != null) {
                    CookbookRepository.updateCookbook(bean)
                } else {
                    CookbookRepository.insertCookbook(bean)
                }
                // onAdd and dismiss run in loadFull's callback, not straight after the repository
                // call.
                loadFull(activity) {
                    mOnSelectClickListener?.onAdd()
                    dismiss()
                }
            }

        })
    }

    fun setOnSelectClickListener(onSelectClickListener: OnSelectClickListener?) {
        mOnSelectClickListener = onSelectClickListener
    }

    interface OnSelectClickListener {
        fun onAdd()
    }

    // Example: if 4 is stored, the next new dialog uses id 5 and saving it stores 5.
    fun setCookbookId(id: Int) {
        PreferenceUtil.set("cookbook_id", id)
    }

    fun getCookbookId(): Int {
        return PreferenceUtil.getInt("cookbook_id")
    }
}
