/*
 * Builds a confirm dialog on BaseDialog with a title, a message, an optional cancel button, an
 * optional confirm label and a native ad. Constructor values are kept in fields and applied in
 * init, where each button first calls its optional listener and then dismisses. The overrides
 * supply BaseDialog's layout id, width scale and empty enter and exit animations.
 */
package com.torvaria.uuydiuiajz.saaoslzz.dialog

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.ads.loader.loadGGNative
import com.base.dialog.BaseDialog
import com.yh.compres.sjgszhgc.R

class ConfirmDialog(context: Activity, title: String, content: String, isshowCancle: Boolean = true,confirm: String? = null) : BaseDialog(context) {
    var onClickListen: OnClickListen? = null

    var onClickCancleListen: OnCancleClickListen? = null

    /**
     * Starts true and is overwritten by the init block with the isshowCancle argument, which also
     * defaults to true.
     */
    private var isShowCancle: Boolean = true

    fun setConfirmListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    fun setCancleListen(onClickListen: OnCancleClickListen) {
        this.onClickCancleListen = onClickListen
    }

    interface OnClickListen {
        fun onClickConfrim()
    }

    interface OnCancleClickListen {
        fun onClickCancle()
    }

    private val contentViewId: Int = R.layout.dialog_confirm

    private var mTitle = title

    private var mContent = content

    private var mConfirm = confirm

    private var context: Activity = context

    init {
        isShowCancle = isshowCancle
    }

    override fun init() {
        // Listeners are optional; with none set, either button still dismisses the dialog.
        findViewById<TextView>(R.id.confirm_dialog_cancel).setOnClickListener {
            onClickCancleListen?.onClickCancle()
            this.dismiss()
        }
        findViewById<TextView>(R.id.confirm_dialog_confirm).setOnClickListener {
            onClickListen?.onClickConfrim()
            this.dismiss()

        }
        // A null or empty title hides the title view instead of showing blank text.
        if (mTitle.isNullOrEmpty()) {
            findViewById<TextView>(R.id.confirm_dialog_title).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.confirm_dialog_title).text = mTitle
        }
        if (mContent != null) {
            findViewById<TextView>(R.id.confirm_dialog_content).text = mContent
        }
        // GONE removes the cancel button from the layout rather than leaving an empty gap.
        if (!isShowCancle) {
            findViewById<TextView>(R.id.confirm_dialog_cancel).visibility = View.GONE
        }
        // A null confirm keeps the label defined in the layout.
        if (mConfirm != null ) {
            findViewById<TextView>(R.id.confirm_dialog_confirm).text = mConfirm
        }

        val ad = findViewById<FrameLayout>(R.id.confirm_dialog_ad_container)
        if (context != null) {
            loadGGNative(context, ad, 1)
        }

    }

    /**
     * Replaces the message text by looking the view up directly, so the content view must already
     * be set when this is called.
     */
    fun setType( tip:String)
    {
        findViewById<TextView>(R.id.confirm_dialog_content).text=tip
    }
    /**
     * Returned to BaseDialog as the dialog's width scale.
     */
    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun getContentViewId(): Int {
        return contentViewId
    }

    override fun setEnterAnim(): Void? {
        return null
    }

    override fun setExitAnim(): Void? {
        return null
    }
}
