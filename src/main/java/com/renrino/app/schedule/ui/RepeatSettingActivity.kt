/*
 * Lets the user choose how an item repeats: not at all, every day, or weekly on the start date's
 * weekday. The caller sets shared companion fields through actionStart, and initView reads them to
 * check the matching radio button and fill the label. Each radio change rewrites repeatState and
 * the label. Confirming returns repeatState as "repeatSettingState" with RESULT_OK inside the
 * loadFull callback. Leaving after a change first shows a confirm dialog.
 */
package com.renrino.app.schedule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.quamerel.app.birthday.DateUtils2
import com.torvaria.uuydiuiajz.saaoslzz.dialog.AdConfirmDialog
import com.app.core.base.BaseActivity
import com.ads.loader.loadFull
import com.ads.loader.loadGGNative
import com.common.util.LayoutHelper
import com.common.util.ClickUtils
import com.yh.compres.app.R

class RepeatSettingActivity: BaseActivity() {

    override fun initData() {
    }

    companion object {
        /**
         * Passes the state and start date through static fields instead of Intent extras, so the
         * screen only shows correct data when opened through this call.
         */
        fun actionStart(activity: Activity, code: Int, state: Int, year: Int, month: Int, day: Int) {
            // Keeps the starting value so leaving can detect a change; for example, opening with 1
            // and picking 2 makes back show the dialog.
            defaultRepeatState = state
            repeatState = state
            beginYear = year
            beginMonth = month
            beginDay = day
            activity.startActivityForResult(
                Intent(activity, RepeatSettingActivity::class.java),
                code
            )
        }


        private var beginYear: Int = 0
        private var beginMonth: Int = 0
        private var beginDay: Int = 0

        /**
         * 重复状态（0为不重复，1为每天,2为每周）
         */
        private var defaultRepeatState = 0
        /**
         * This is public and outlives the activity, so it keeps the last choice until the next
         * actionStart overwrites it.
         */
        var repeatState = 0
    }

    private var reminderSettingDialog: AdConfirmDialog? = null

    // Asks before leaving when the repeat setting was changed
    private fun initReminderSettingDialog(){
        // Each call builds and shows a new dialog; sure() finishes without calling setResult, so
        // the pick is not returned.
        reminderSettingDialog = AdConfirmDialog(this)
        reminderSettingDialog?.setOnSelectButtonListener(object : AdConfirmDialog.OnSelectButtonListener {
            override fun sure() {
                finish()
            }
        })
        reminderSettingDialog?.show()

    }

    override fun initView(savedInstanceState: Bundle?) {
        LayoutHelper.setPaddingSmart(this,findViewById(R.id.emkl_bowrxyu_sohmc))
        LayoutHelper.darkMode(this, true)
        loadGGNative(findViewById<FrameLayout>(R.id.vrpmw_cdkb_vjrvcsw))
        findViewById<TextView>(R.id.rdomb_drklcab_gojrhw_knmw).setOnClickListener {
            if (defaultRepeatState == repeatState) finish()
            else initReminderSettingDialog()
        }
        ClickUtils.doubleClick(findViewById(R.id.orbf_gmdx_imha), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // The result is set and the screen finished only inside this callback, not
                // directly on the click.
                loadFull(this@RepeatSettingActivity){
                    val data = Intent()
                    data.putExtra("repeatSettingState", repeatState)
                    setResult(RESULT_OK, data)
                    finish()
                }
            }
        })

        findViewById<RadioGroup>(R.id.mrh_pzvuq_fqhqzyo_qtxx).setOnCheckedChangeListener { _, i ->
            when (i) {
                R.id.sbqto_wyxpxf_dvofbw_yshuf -> {
                    repeatState = 0
                    findViewById<TextView>(R.id.lzvdf_lqhww_hvmom_bveoanc).text = "不重复"
                }
                R.id.ovlc_hjdxick_jqlze -> {
                    repeatState = 1
                    findViewById<TextView>(R.id.lzvdf_lqhww_hvmom_bveoanc).text = "每天"
                }
                R.id.neg_dsvj_lguhoxb -> {
                    repeatState = 2
                    // Builds the weekday text from the start date given to actionStart, with 每 in
                    // front of it.
                    findViewById<TextView>(R.id.lzvdf_lqhww_hvmom_bveoanc).text = "每" + DateUtils2.getWeek(beginYear, beginMonth, beginDay)
                }
            }
        }

        // Restores the selection from repeatState; any value other than 0, 1 or 2 leaves every
        // button unchecked and the label unchanged.
        when (repeatState) {
            0 -> {
                findViewById<RadioButton>(R.id.sbqto_wyxpxf_dvofbw_yshuf).isSelected = true
                findViewById<RadioButton>(R.id.sbqto_wyxpxf_dvofbw_yshuf).isChecked = true
                findViewById<TextView>(R.id.lzvdf_lqhww_hvmom_bveoanc).text = "不重复"
            }
            1 -> {
                findViewById<RadioButton>(R.id.ovlc_hjdxick_jqlze).isSelected = true
                findViewById<RadioButton>(R.id.ovlc_hjdxick_jqlze).isChecked = true
                findViewById<TextView>(R.id.lzvdf_lqhww_hvmom_bveoanc).text = "每天"
            }
            2 -> {
                findViewById<RadioButton>(R.id.neg_dsvj_lguhoxb).isSelected = true
                findViewById<RadioButton>(R.id.neg_dsvj_lguhoxb).isChecked = true
                findViewById<TextView>(R.id.lzvdf_lqhww_hvmom_bveoanc).text = "每" + DateUtils2.getWeek(beginYear, beginMonth, beginDay)
            }
        }
    }

    override fun setLayoutId(): Int {
       return R.layout.edayr_sosc
    }

    override fun onBackPressed() {
        // Follows the same rule as the back text: it exits at once only when the choice matches
        // the starting state.
        if (defaultRepeatState == repeatState) finish()
        else initReminderSettingDialog()
    }

}
