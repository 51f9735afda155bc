/*
 * Shows a consent dialog whose text contains tappable links and reports the user's choice through
 * AgreementCallBack. Callers go through showAgreementDialog, since the constructor is private.
 * onCreate sizes the window, uses linkTo to turn each occurrence of the two labels in the content
 * string into a link, and wires the two buttons. Each button dismisses the dialog first and only
 * then calls the callback.
 */
package com.alarm.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.androidx.utils.PlateMmkvUtils
import com.app.core.web.WebLauncher
import com.yh.compres.sjgszhgc.R

/**
 * The consent dialog of a first start: the text links the user agreement and the privacy policy.
 * It can be closed only by agreeing or disagreeing.
 */
class AgreementDialog private constructor(
    private val activity: Activity,
    private val callback: AgreementCallBack
) : Dialog(activity, R.style.CustomDialog) {

    interface AgreementCallBack {
        fun onAgree()

        /**
         * Reported when the user disagrees. The caller decides what that means.
         */
        fun onDelay()
    }

    companion object {
        @JvmStatic
        fun showAgreementDialog(activity: Activity, callback: AgreementCallBack) {
            AgreementDialog(activity, callback).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.agreement_dialog)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window?.let {
            val params = it.attributes
            // The width is 85% of the screen, so a 1080 px wide screen gives 918 px. The height
            // follows the content.
            params.width = (context.resources.displayMetrics.widthPixels * 0.85f).toInt()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = params
        }

        val content = findViewById<TextView>(R.id.agreement_content)
        val text = SpannableString(context.getString(R.string.splash_agreement_content))
        // The third argument is the preference key whose stored URL WebLauncher loads as type 0.
        // The fourth is the title shown on the web screen.
        linkTo(text, "《用户协议》", "user_agreement", "用户协议")
        linkTo(text, "《隐私政策》", "privacy_agreement", "隐私政策")
        content.text = text
        // Without LinkMovementMethod the ClickableSpans would never receive taps.
        content.movementMethod = LinkMovementMethod.getInstance()

        findViewById<TextView>(R.id.agreement_agree).setOnClickListener {
            dismiss()
            callback.onAgree()
        }
        findViewById<TextView>(R.id.agreement_disagree).setOnClickListener {
            dismiss()
            callback.onDelay()
        }
    }

    /**
     * Makes each [label] in [text] open the web page stored under [key]; opening one is remembered
     * as "agreementDialogIsClick".
     */
    private fun linkTo(text: SpannableString, label: String, key: String, title: String) {
        val linkColor = ContextCompat.getColor(context, R.color.app_primary)
        var start = text.indexOf(label)
        while (start >= 0) {
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // This is set on every link tap, not only the first one.
                    PlateMmkvUtils.set("agreementDialogIsClick", true)
                    WebLauncher.showWeb(activity, key, title, 0)
                }

                override fun updateDrawState(ds: TextPaint) {
                    // The link is drawn in app_primary with no underline, replacing the default
                    // link style.
                    ds.color = linkColor
                    ds.isUnderlineText = false
                }
            }, start, start + label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The search resumes at the end of the last match, so every occurrence is found
            // without overlap. indexOf returns -1 once none are left, which ends the loop.
            start = text.indexOf(label, start + label.length)
        }
    }
}
