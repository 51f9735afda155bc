/*
 * A dialog that cannot be cancelled, with two tappable views: a close icon and a text action. A
 * tap on either one first calls the optional listener (onClose or onClick) and then dismisses the
 * dialog, so the listener runs while the dialog is still showing.
 */
package com.yh.compres.sjgszhgc.ui.splash

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.yh.compres.sjgszhgc.R

class AdTipDialog : Dialog, View.OnClickListener {
    private val activity: Activity
    private var mListener: Linstener? = null

    constructor(activity: Activity) : super(activity, R.style.luwm_nytfcre_gaqn) {
        this.activity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_ad_tip)
        // Outside touches and the back key are both disabled, so the dialog can only be left
        // through one of the two views wired in initView.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_ad_tip_fq).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> {
                if (null != mListener) {
                    mListener!!.onClose()
                }
                dismiss()
            }
            R.id.tv_ad_tip_fq -> {
                if (null != mListener) {
                    mListener!!.onClick()
                }
                dismiss()
            }
        }
    }

    interface Linstener {
        fun onClose()
        fun onClick()
    }

    /**
     * Passing null clears the listener, and taps then only dismiss the dialog.
     */
    fun setSureListener(listener: Linstener?) {
        mListener = listener
    }
}
