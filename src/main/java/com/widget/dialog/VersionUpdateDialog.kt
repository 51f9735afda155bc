package com.widget.dialog

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.base.dialog.BaseDialog
import com.common.util.ToastUtils
import com.yh.compres.sjgszhgc.R

/**
 * Tells of a newer version: its id and what is new. Update opens [downloadUrl] in the browser.
 * When [mustUpdate] the dialog has no close and can't be cancelled.
 */
class VersionUpdateDialog(
    private val activity: Activity,
    private val versionId: String,
    private val versionBody: String,
    private val downloadUrl: String,
    private val mustUpdate: Boolean
) : BaseDialog(activity) {

    override fun getContentViewId(): Int = R.layout.settings_dialog_version_update

    override fun init() {
        setCancelable(!mustUpdate)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.settings_update_version).text = "V$versionId"
        findViewById<TextView>(R.id.settings_update_body).text = versionBody
        val close = findViewById<TextView>(R.id.settings_update_close)
        close.visibility = if (mustUpdate) View.GONE else View.VISIBLE
        close.setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.settings_update_sure).setOnClickListener {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            } catch (e: ActivityNotFoundException) {
                ToastUtils.showShort("未找到可以打开下载链接的浏览器")
            }
            // A must-update dialog stays, so the old version can't be used.
            if (!mustUpdate) {
                dismiss()
            }
        }
    }

    override fun setEnterAnim(): Any? = null

    override fun setExitAnim(): Any? = null

    override fun setWidthScale(): Float = 0.8f
}
