/*
 * Shows a dialog that cannot be cancelled by outside touch or back key, where the user types a
 * category name. It strips spaces as the name is typed, shows a length counter against 10 and
 * loads a native ad into a frame. The sure button passes the trimmed, non-empty text to the
 * registered OnSelectButtonListener and closes the dialog. Empty input shows a toast and leaves
 * the dialog open; cancel only closes it.
 */
package com.torvaria.uuydiuiajz.saaoslzz.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.ads.loader.loadGGNative
import com.common.util.ToastUtils
import com.yh.compres.app.R

class CategoryDialog(var context: Activity) : Dialog(context, R.style.CustomDialog) {
    private var nickName: EditText? = null
    private var nickNameQuantity: TextView? = null
    var listener: OnSelectButtonListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_category)
        // With both turned off, the dialog ends only through the two buttons or a dismiss call
        // from code.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window!!.attributes.gravity = Gravity.CENTER
        initView()
    }

    private fun initView() {
        nickName = findViewById(R.id.et_nick_name)
        nickNameQuantity = findViewById(R.id.tv_nick_name_quantity)
        // Each button gets its own mClickListener, which picks the action by view id.
        findViewById<View>(R.id.tv_cancel).setOnClickListener(mClickListener())
        findViewById<View>(R.id.tv_sure).setOnClickListener(mClickListener())
        loadGGNative(context, findViewById<FrameLayout>(R.id.fl_ad_container), 1)
        nickName?.addTextChangedListener(object : TextWatcher {
            // Removes any spaces from the entered text
            override fun onTextChanged(p0: CharSequence?, start: Int, before: Int, count: Int) {
                // Rebuilds the text without spaces and writes it back. The setText call fires this
                // watcher again, and the repeat stops because the new text has no space. Example:
                // typing a space after "ab" gives "ab ", which splits into "ab" and "", so "ab" is
                // restored and the cursor returns to start 2.
                if (p0.toString().contains(" ")) {
                    val trim =
                        p0?.toString()?.split(" ")
                    val sb = StringBuffer()
                    for (i in 0 until trim!!.size) {
                        sb.append(trim[i])
                    }
                    nickName?.setText(sb.toString())
                    nickName?.setSelection(start)
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Example: "abc" shows "3/10".
                nickNameQuantity?.text = "${s.toString().length}/10"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        })
    }

    private inner class mClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.tv_sure -> {
                    // Spaces are already gone, but trim also drops leading or trailing tabs and
                    // newlines, so input made only of those counts as empty.
                    val string = nickName!!.text.toString().trim()
                    if (!TextUtils.isEmpty(string)) {
                        // With no listener set, the text is dropped and the dialog still closes.
                        listener?.sure(string)
                        dismiss()
                    } else {
                        ToastUtils.showShort("请输入类别")
                    }
                }
                R.id.tv_cancel -> {
                    dismiss()
                }
            }
        }
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    interface OnSelectButtonListener {
        fun sure(category: String)
    }
}
