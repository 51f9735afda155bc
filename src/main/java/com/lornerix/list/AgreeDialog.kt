/*
 * Shows a dialog at 0.8 of the screen width with agree and cancel buttons and a native ad slot,
 * and no enter or exit animation. In init, agree calls the registered listener, if one is set, and
 * then dismisses; cancel only dismisses. Set the listener before the user taps, either directly or
 * through setOnClickAgree.
 */
package com.lornerix.list

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.ads.loader.click
import com.ads.loader.loadGGNative
import com.base.dialog.BaseDialog
import com.yh.compres.resource.R

class AgreeDialog(private val mContext: Context) : BaseDialog(mContext) {

    interface  OnClickListen{
        fun onClickAgree()
    }

    var onClickListen: OnClickListen? = null
    override fun init() {
        click(findViewById<TextView>(R.id.tv_agree)) {
            onClickListen?.onClickAgree()
            dismiss()
        }
        click(findViewById<TextView>(R.id.tv_cancel)) {
            dismiss()
        }
        // The context is cast to Activity here, so the dialog must be built with an Activity or
        // init throws ClassCastException.
        loadGGNative(mContext as Activity, findViewById<FrameLayout>(R.id.fl_ad_container),1)
    }

    fun setOnClickAgree(onClickListen: OnClickListen){
        this.onClickListen = onClickListen
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_agree
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }
    override fun setWidthScale(): Float = 0.8F
}
