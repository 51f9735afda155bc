/*
 * Edits the data text of a CategoryItem in a centered dialog that cannot be cancelled, with a live
 * length counter. A TextWatcher strips spaces as they are typed and refreshes the counter. The
 * field is then seeded from the item. On confirm, non-empty trimmed text is written into the same
 * item that was passed in, and that item is handed to the listener. Empty input shows a toast and
 * keeps the dialog open.
 */
package com.torvaria.uuydiuiajz.saaoslzz.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.quamerel.app.birthday.CategoryItem
import com.common.util.ToastUtils
import com.yh.compres.app.R

class CategoryEditDialog(context: Context?, private var categorySettingBean: CategoryItem) : Dialog(context!!, R.style.custom_dialog) {

    var listener: OnSelectButtonListener? = null

    private var nickName: EditText? = null
    private var nickNameQuantity: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_category_edit)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window!!.attributes.gravity = Gravity.CENTER
        initView()
    }

    private fun initView() {
        nickName = findViewById(R.id.nick_name)
        nickNameQuantity = findViewById(R.id.nick_name_quantity)
        findViewById<View>(R.id.category_edit_cancel).setOnClickListener(mClickListener())
        findViewById<View>(R.id.category_edit_sure).setOnClickListener(mClickListener())

        nickName?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Spaces are not allowed: strip them out and restore the cursor
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Spaces are removed by splitting on them and joining the pieces, so "a b" becomes
                // "ab". Calling setText runs this watcher again, but the new text has no spaces,
                // so that second pass does nothing.
                if (p0.toString().contains(" ")) {
                    val otherStr = p0?.toString()?.split(" ")
                    val temp = StringBuffer()
                    for (i in 0 until otherStr?.size!!) {
                        temp.append(otherStr[i])
                    }
                    nickName?.setText(temp.toString())
                    // p1 is where the changed range starts, so the cursor returns to the point of
                    // the edit. For example, typing a space after "ab" gives p1 = 2, and the
                    // cursor lands at index 2 of "ab".
                    nickName?.setSelection(p1)
                }
            }

            override fun afterTextChanged(p0: Editable?) {
                // Shown as the current length over 10, so "abc" displays "3/10".
                nickNameQuantity?.text = "${p0.toString().length}/10"
            }
        })
        // The text is seeded after the watcher is attached, so the initial value is also stripped
        // of spaces and counted.
        nickName?.setText(categorySettingBean.data)
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    interface OnSelectButtonListener {
        fun sure(category: CategoryItem)
    }

    private inner class mClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.category_edit_cancel -> {
                    dismiss()
                }
                R.id.category_edit_sure -> {
                    val data = nickName!!.text.toString().trim()
                    if (!TextUtils.isEmpty(data)) {
                        if (listener != null) {
                            // The item is changed only when a listener exists, but the dialog is
                            // dismissed either way.
                            categorySettingBean.data = data
                            listener?.sure(categorySettingBean)
                        }
                        dismiss()
                    } else {
                        ToastUtils.showShort("请输入类别")
                    }
                }
            }
        }
    }
}
