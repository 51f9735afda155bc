/*
 * Edits a short remark and returns it to the caller as an activity result. actionStart keeps the
 * existing text in a private companion field and starts the activity for a result. initView puts
 * that text in the input with a character counter, and a text watcher refreshes the counter after
 * each edit. Confirm passes through the full-screen ad loader, then returns the input text under
 * the "remarkString" extra.
 */
package com.renrino.app.schedule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import com.app.core.base.BaseActivity
import com.ads.loader.loadFull
import com.ads.loader.loadGGNative
import com.common.util.ClickUtils
import com.common.util.LayoutHelper
import com.yh.compres.app.R

class RemarkActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_remark
    }

    override fun initView(savedInstanceState: Bundle?) {
        LayoutHelper.setPaddingSmart(this, findViewById(R.id.remark_title_bar))
        LayoutHelper.darkMode(this,true)
        loadGGNative(this,findViewById(R.id.remark_ad_container))
        findViewById<EditText>(R.id.remark_input).setText(remarkString)
        // The counter shows the current length against 30; for example, a twelve-character remark
        // shows "12/30".
        findViewById<TextView>(R.id.remark_count).setText("${remarkString.length}/30")
        findViewById<TextView>(R.id.remark_back).setOnClickListener {
            finish()
        }
        ClickUtils.doubleClick(findViewById(R.id.remark_confirm),object : ClickUtils.OnEvent{
            override fun onEventClick() {
                loadFull(this@RemarkActivity) {
                    val intent = Intent()
                    intent.putExtra("remarkString",
                        findViewById<EditText>(R.id.remark_input).text.toString()
                    )
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }

            }
        })
        findViewById<EditText>(R.id.remark_input).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.remark_count).setText("${s?.length}/30")

            }

        })
    }

    override fun initData() {
        
    }
    /**
     * Leaving by back sets no result, so the caller gets the activity's default cancelled result.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    companion object {
        private var remarkString = ""

        /**
         * The remark is stored before launch because initView reads it from this field, not from
         * the intent.
         */
        fun actionStart(activity: Activity, code: Int, remarks: String) {
            this.remarkString = remarks
            activity.startActivityForResult(Intent(activity, RemarkActivity::class.java),code)
        }
    }

}
