/*
 * Shows a fixed dialog that cannot be cancelled, holding a message and three controls, and
 * forwards the user's choice to a Linsten set through setOpenListen. The open button calls open,
 * while the cancel button and the close icon both call cancel. Each of the three then dismisses
 * the dialog, and a null listener just skips the callback.
 */
package com.torvaria.uuydiuiajz.saaoslzz.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.yh.compres.app.R

class ConfirmDialog2 : Dialog, View.OnClickListener {
    private var mLinstener: Linsten? = null
    val content: String
    private val activity: Activity

    /**
     * The content text is stored here and only placed into the layout when onCreate runs initView.
     */
    constructor(activity: Activity, content: String) : super(
        activity,
        R.style.CustomDialog
    ) {
        this.content = content
        this.activity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confirm_permission)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_confirm_content).text = content
        findViewById<ImageView>(R.id.iv_confirm_close).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_confirm_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_confirm_open).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when {

            // The nested checks come down to this: the open id takes the else branch, the cancel
            // id or the close icon id calls cancel and dismisses, and any other id or a null view
            // does nothing.
            id == null || id != R.id.tv_confirm_open -> if (id == null || id != R.id.tv_confirm_cancel) {
                if (id == null || id != R.id.iv_confirm_close) {
                } else {
                    if (mLinstener != null) {
                        mLinstener!!.cancel()
                    }
                    dismiss()
                }
            } else {
                if (mLinstener != null) {
                    mLinstener!!.cancel()
                }
                dismiss()
            }

            else -> {
                if (mLinstener != null) {
                    mLinstener!!.open()
                }
                dismiss()
            }
        }
    }

    /**
     * Replaces any earlier listener; with null, the buttons only dismiss.
     */
    fun setOpenListen(linsten: Linsten?) {
        mLinstener = linsten
    }

    interface Linsten {
        fun open()
        fun cancel()
    }
}
