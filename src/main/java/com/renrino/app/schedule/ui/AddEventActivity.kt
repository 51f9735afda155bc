/*
 * An activity for creating or editing a schedule, birthday or commemoration day, with one edit
 * fragment per tab shown in a single container. The companion launchers store the tab type and the
 * item in static fields, and initView reads them to pick the first tab. Each add* method restyles
 * the radio buttons, switches the fragment through doOnTabSelected, creates a default item through
 * AlarmScheduler when none was passed, and hands the item to the fragment. The save button reaches
 * toSchedule, which calls the current fragment's save method by index. onDestroy clears the static
 * fields.
 */
package com.renrino.app.schedule.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.quamerel.app.birthday.BirthdayItem
import com.quamerel.app.birthday.CommemorationDayFragment
import com.quamerel.app.birthday.CommemorationDay
import com.quamerel.app.birthday.Schedule
import com.quamerel.app.birthday.FragmentSwitcher
import com.quamerel.app.birthday.RadioIconProvider
import com.quamerel.app.birthday.AlarmScheduler
import com.privanex.reminder.core.fragment.CommemorationDayEditFragment
import com.privanex.reminder.core.fragment.BirthdayEditFragment
import com.privanex.reminder.core.fragment.ScheduleFragment
import com.torvaria.uuydiuiajz.saaoslzz.dialog.AdConfirmDialog
import com.app.core.base.BaseActivity
import com.ads.loader.loadFull
import com.common.util.PreferenceUtil
import com.common.util.LayoutHelper
import com.common.util.ClickUtils
import com.yh.compres.app.R

class AddEventActivity : BaseActivity() {
    /**
     * One fragment per tab, indexed 0 schedule, 1 birthday, 2 commemoration day; addFragment fills
     * it and doOnTabSelected reads it.
     */
    private val mFragments = arrayOfNulls<Fragment>(3)
    private var mFragmentManager: FragmentManager? = null
    private var mCurrentFragment: Fragment? = null
    /**
     * Must stay in step with the class of mCurrentFragment, because toSchedule picks its cast from
     * this index.
     */
    private var mCurrentIndex = 0

    override fun setLayoutId() = R.layout.waxdgqn_cnkwg_lbaonmt
    private var drawable: Drawable? = null

    override fun onPause() {
        super.onPause()
        PreferenceUtil.set("isFirst", true)
        PreferenceUtil.set("isFirst3", true)
    }
    /**
     * Launch data is passed through static fields rather than Intent extras, so it lives until
     * onDestroy; a second launch before then overwrites whatever the earlier one stored.
     */
    companion object {
        /**
         * 0 opens the schedule tab, 1 birthday and 2 commemoration day; initView treats any other
         * value as 0.
         */
        private var typeString: Int = 0
        private var schedule: Schedule? = null
        private var commemorationDay: CommemorationDay? = null
        private var birthday: BirthdayItem? = null

        /**
         * The fragment-based launchers start with request code 888 so the result goes back to the
         * calling fragment.
         */
        fun actionStartCommemorationDay(fragment: CommemorationDayFragment, type: Int, commemorationDay: CommemorationDay) {
            typeString = type
            this.commemorationDay = commemorationDay
            fragment.startActivityForResult(
                Intent(
                    fragment.context, AddEventActivity
                    ::class.java
                ), 888
            )
        }

        fun actionStartBirthday(fragment: CommemorationDayFragment, type: Int, birthday: BirthdayItem) {
            typeString = type
            this.birthday = birthday
            fragment.startActivityForResult(
                Intent(
                    fragment.context, AddEventActivity
                    ::class.java
                ), 888
            )
        }

        fun actionStartSchedule(fragment: CommemorationDayFragment, type: Int, schedule: Schedule) {
            typeString = type
            this.schedule = schedule
            fragment.startActivityForResult(
                Intent(
                    fragment.context, AddEventActivity
                    ::class.java
                ), 888
            )
        }

        /**
         * The activity-based launchers store the same data but use plain startActivity, so no
         * result is returned.
         */
        fun actionStartSchedule(activity: Activity, type: Int, schedule: Schedule) {
            typeString = type
            this.schedule = schedule
            activity.startActivity(Intent(activity, AddEventActivity::class.java))
        }

        fun actionStartBirthday(activity: Activity, type: Int, birthday: BirthdayItem) {
            typeString = type
            this.birthday = birthday
            activity.startActivity(Intent(activity, AddEventActivity::class.java))
        }

        fun actionStartCommemorationDay(activity: Activity, type: Int, commemorationDay: CommemorationDay) {
            typeString = type
            this.commemorationDay = commemorationDay
            activity.startActivity(Intent(activity, AddEventActivity::class.java))
        }
    }



    override fun initView(savedInstanceState: Bundle?) {
        mFragmentManager = supportFragmentManager
        // Removing every fragment the manager already holds (for example ones restored after
        // recreation) before creating new instances leaves only this launch's fragments in the
        // container.
        releaseFragment()
        addFragment()
        LayoutHelper.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.bnbl_tndbe_lfdcjhh_ldddfqs))
        LayoutHelper.darkMode(this,true)
        // The icon drawn below the selected radio button; setCompoundDrawables uses the drawable's
        // own bounds, so they are set here to its minimum size, with 0 when the drawable is null.
        drawable = resources.getDrawable(
            RadioIconProvider.getRBIcon(this), null)
        drawable?.setBounds(
            0, 0, drawable?.minimumWidth ?: 0,
            drawable?.minimumHeight ?: 0
        )
        findViewById<TextView>(R.id.rdomb_drklcab_gojrhw_knmw).setOnClickListener {
            initReminderSettingDialog()
        }
        // toSchedule only runs from the callback passed to loadFull, inside the
        // ClickUtils.doubleClick handler.
        ClickUtils.doubleClick(findViewById<TextView>(R.id.orbf_gmdx_imha),object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                loadFull(this@AddEventActivity) {
                    toSchedule()
                }
            }
        })
        // Setting isChecked inside an add* method can fire this listener again; the nested add*
        // call finds the button already checked, so the re-entry stops after one level.
        findViewById<RadioGroup>(R.id.xdly_ymqyj_mvjdlxa).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.umukv_pirv_ycgjvd_weogp -> {
                    addSchedule()
                }

                R.id.oieil_niojg_cbkqdbh_rdoidhz -> {
                    addBirthday()
                }
                R.id.kpv_xyoxo_lazbgb_qyygbqe -> {
                    addCommemorationDay()
                }
            }
        }
        // The first tab comes from the static typeString set by a launcher, e.g.
        // actionStartBirthday with type 1 opens addBirthday.
        when (typeString) {
            0 -> addSchedule()
            1 -> addBirthday()
            2 -> addCommemorationDay()
            else -> addSchedule()
        }
    }

    override fun initData() {
    }

    /**
     * Each cast assumes the fragment shown matches mCurrentIndex, which doOnTabSelected keeps
     * true; an index outside 0 to 2 does nothing.
     */
    fun toSchedule() {
        when (mCurrentIndex) {
            0 -> {
                (mCurrentFragment as ScheduleFragment).toAddSchedule()
            }
            1 -> {
                (mCurrentFragment as BirthdayEditFragment).addBirthday()
            }
            2 -> {
                (mCurrentFragment as CommemorationDayEditFragment).addCommemorationDay()
            }
        }
    }

    /**
     * doOnTabSelected must run before the cast below, because it sets mCurrentFragment. The
     * default schedule is kept in the static field, so leaving the tab and coming back hands the
     * same object to the fragment again.
     */
    private fun addSchedule() {
        findViewById<TextView>(R.id.vdebv_ifgan_ofzreh).text = "添加日程"
        findViewById<RadioButton>(R.id.umukv_pirv_ycgjvd_weogp).isSelected = true
        findViewById<RadioButton>(R.id.umukv_pirv_ycgjvd_weogp).isChecked = true
        findViewById<RadioButton>(R.id.umukv_pirv_ycgjvd_weogp).setTypeface(null, Typeface.BOLD);
        findViewById<RadioButton>(R.id.oieil_niojg_cbkqdbh_rdoidhz).setTypeface(null, Typeface.NORMAL);
        findViewById<RadioButton>(R.id.kpv_xyoxo_lazbgb_qyygbqe).setTypeface(null, Typeface.NORMAL);
        findViewById<RadioButton>(R.id.umukv_pirv_ycgjvd_weogp).setCompoundDrawables(null, null, null, drawable)
        findViewById<RadioButton>(R.id.oieil_niojg_cbkqdbh_rdoidhz).setCompoundDrawables(null, null, null, null)
        findViewById<RadioButton>(R.id.kpv_xyoxo_lazbgb_qyygbqe).setCompoundDrawables(null, null, null, null)
        doOnTabSelected(0)
        if (AddEventActivity.schedule == null) {
            AddEventActivity.schedule = AlarmScheduler.createNewSchedule()
        }
        (mCurrentFragment as ScheduleFragment).initScheduleData(AddEventActivity.schedule!!)
    }

    /**
     * Same steps as addSchedule for tab 1, with a default birthday from AlarmScheduler when none
     * was passed in.
     */
    private fun addBirthday() {
        findViewById<TextView>(R.id.vdebv_ifgan_ofzreh).text = "创建生日"
        findViewById<RadioButton>(R.id.oieil_niojg_cbkqdbh_rdoidhz).isSelected = true
        findViewById<RadioButton>(R.id.oieil_niojg_cbkqdbh_rdoidhz).isChecked = true
        findViewById<RadioButton>(R.id.umukv_pirv_ycgjvd_weogp).setTypeface(
            null,
            Typeface.NORMAL
        ); findViewById<RadioButton>(R.id.oieil_niojg_cbkqdbh_rdoidhz).setTypeface(null, Typeface.BOLD);
        findViewById<RadioButton>(R.id.kpv_xyoxo_lazbgb_qyygbqe).setTypeface(
            null,
            Typeface.NORMAL
        )
        findViewById<RadioButton>(R.id.umukv_pirv_ycgjvd_weogp).setCompoundDrawables(null, null, null, null)
        findViewById<RadioButton>(R.id.oieil_niojg_cbkqdbh_rdoidhz).setCompoundDrawables(null, null, null, drawable)
        findViewById<RadioButton>(R.id.kpv_xyoxo_lazbgb_qyygbqe).setCompoundDrawables(null, null, null, null)
        doOnTabSelected(1)
        if (AddEventActivity.birthday == null) {
            AddEventActivity.birthday = AlarmScheduler.createNewBirthday()
        }
        (mCurrentFragment as BirthdayEditFragment).initBirthdayData(AddEventActivity.birthday!!)
    }

    /**
     * Same steps as addSchedule for tab 2, with a default commemoration day when none was passed
     * in.
     */
    private fun addCommemorationDay() {
        findViewById<TextView>(R.id.vdebv_ifgan_ofzreh).text = "创建纪念日"
        findViewById<RadioButton>(R.id.kpv_xyoxo_lazbgb_qyygbqe).isSelected = true
        findViewById<RadioButton>(R.id.kpv_xyoxo_lazbgb_qyygbqe).isChecked = true
        findViewById<RadioButton>(R.id.umukv_pirv_ycgjvd_weogp).setTypeface(
            null,
            Typeface.NORMAL
        )
        findViewById<RadioButton>(R.id.oieil_niojg_cbkqdbh_rdoidhz).setTypeface(null, Typeface.NORMAL);
        findViewById<RadioButton>(R.id.kpv_xyoxo_lazbgb_qyygbqe).setTypeface(null, Typeface.BOLD)
        findViewById<RadioButton>(R.id.umukv_pirv_ycgjvd_weogp).setCompoundDrawables(null, null, null, null)
        findViewById<RadioButton>(R.id.oieil_niojg_cbkqdbh_rdoidhz).setCompoundDrawables(null, null, null, null)
        findViewById<RadioButton>(R.id.kpv_xyoxo_lazbgb_qyygbqe).setCompoundDrawables(null, null, null, drawable)
        doOnTabSelected(2)
        if (AddEventActivity.commemorationDay == null) {
            AddEventActivity.commemorationDay = AlarmScheduler.createNewCommemorationDay()
        }
        (mCurrentFragment as CommemorationDayEditFragment).initCommemorationDayData(AddEventActivity.commemorationDay!!)
    }

    /**
     * New instances on each initView; this must run before any doOnTabSelected, because until then
     * the array holds nulls.
     */
    private fun addFragment() {
        mFragments[0] = ScheduleFragment()
        mFragments[1] = BirthdayEditFragment()
        mFragments[2] = CommemorationDayEditFragment()
    }

    /**
     * Destroy all fragments.
     */
    private fun releaseFragment() {
        // Detach and remove go into one transaction, committed at once so the manager is empty
        // before the first tab switch; committing with state loss allowed avoids the exception
        // thrown once state has been saved.
        val ft = supportFragmentManager.beginTransaction()
        val fragments = supportFragmentManager.fragments
        for (fragment in fragments) {
            if (fragment != null) {
                ft.detach(fragment)
                ft.remove(fragment)
            }
        }
        ft.commitNowAllowingStateLoss()
    }

    /**
     * switchContent returns the fragment now shown in the container; storing it with its index
     * keeps toSchedule and the add* casts consistent.
     */
    private fun doOnTabSelected(position: Int) {
        mCurrentFragment = FragmentSwitcher.switchContent(
            mFragmentManager, mCurrentFragment,
            mFragments[position], R.id.ahusq_pdqrrpz_xzhuzf_yhjpli, position, false
        )
        mCurrentIndex = position
    }

    /**
     * Forwards every result to each fragment the manager holds, so fragments that started
     * activities through this host still receive their results.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (supportFragmentManager.fragments.size > 0) {
            for (fragment in supportFragmentManager.fragments) {
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Back does not finish directly; the activity closes only when the dialog calls sure().
     */
    override fun onBackPressed() {
        initReminderSettingDialog()
    }

    /**
     * A new dialog is built on each call, and this field keeps only the latest one.
     */
    private var addSignOutDialog: AdConfirmDialog? = null
    /**
     * Used by both the back press and the close text view, so both exits go through the same
     * confirmation.
     */
    private fun initReminderSettingDialog() {
        addSignOutDialog = AdConfirmDialog(this)
        addSignOutDialog?.setOnSelectButtonListener(object : AdConfirmDialog.OnSelectButtonListener {
            override fun sure() {
                finish()
            }
        })
        addSignOutDialog?.show()
    }

    /**
     * Resetting the statics makes the next plain launch open the schedule tab with new default
     * items unless a launcher sets them again.
     */
    override fun onDestroy() {
        super.onDestroy()
        typeString = 0
        schedule = null
        birthday = null
        commemorationDay = null
    }

}
