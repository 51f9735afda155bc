/*
 * One layout serves both steps of unregistering: init fills the title, body and button text from
 * type and wires the two buttons. The caller shows type 0 first and then type 1, and decides what
 * the agree callback does at each step.
 */
package com.widget.dialog

import android.app.Activity
import android.widget.TextView
import com.base.dialog.BaseDialog
import com.yh.compres.sjgszhgc.R

/**
 * Unregistering: [type] 0 asks whether to unregister, 1 is the final confirmation. Agreeing closes
 * the dialog and calls the listener.
 */
class UnregisterDialog(activity: Activity, private val type: Int) : BaseDialog(activity) {

    interface OnClickListen {
        fun onClickAgree()
    }

    private var listen: OnClickListen? = null

    fun setSurekListen(listen: OnClickListen) {
        this.listen = listen
    }

    override fun getContentViewId(): Int = R.layout.settings_dialog_unregister

    override fun init() {
        val title = findViewById<TextView>(R.id.settings_unregister_title)
        val content = findViewById<TextView>(R.id.settings_unregister_content)
        val sure = findViewById<TextView>(R.id.settings_unregister_sure)
        // Any type other than 0 gets the final-confirmation text, not only 1.
        if (type == 0) {
            title.text = "注销账号"
            content.text = "注销后，您在本应用中保存的全部数据将被清除且无法恢复。确定要注销吗？"
            sure.text = "注销"
        } else {
            title.text = "再次确认"
            content.text = "注销不可撤回，确认后将清除全部本地数据并退出应用。"
            sure.text = "确认注销"
        }
        // Cancel only closes the dialog and never calls the listener.
        findViewById<TextView>(R.id.settings_unregister_cancel).setOnClickListener { dismiss() }
        sure.setOnClickListener {
            dismiss()
            // Runs after dismiss, so a listener that opens the next step's dialog does not stack
            // it on this one.
            listen?.onClickAgree()
        }
    }

    override fun setEnterAnim(): Any? = null

    override fun setExitAnim(): Any? = null

    override fun setWidthScale(): Float = 0.8f
}
