package com.alarm.ui

import android.os.Bundle
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import com.app.core.base.BaseActivity
import com.app.home.fragment.HomeFragment
import com.jalrovia.ui.notebook.NotebookListFragment
import com.privanex.reminder.core.fragment.ReminderListFragment
import com.yh.compres.sjgszhgc.R

/**
 * The main screen: a bottom bar of five tabs over one fragment container. Each tab switch
 * replaces the shown fragment with a new one, so only one list is alive and registered with
 * EventBus at a time.
 */
class AlarmTabActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.activity_alarm_tab

    override fun initView(savedInstanceState: Bundle?) {
        val tabBar = findViewById<RadioGroup>(R.id.alarm_tab_bar)
        tabBar.setOnCheckedChangeListener { _, checkedId -> showTab(checkedId) }
        // After a recreation the restored tab button calls the listener, which makes that tab's
        // fragment anew (ReminderListFragment does not keep its typeString).
        if (savedInstanceState == null) {
            tabBar.check(R.id.alarm_tab_schedule)
        }
    }

    override fun initData() {
    }

    private fun showTab(checkedId: Int) {
        val fragment: Fragment = when (checkedId) {
            R.id.alarm_tab_birthday -> reminderList(1)
            R.id.alarm_tab_commemoration -> reminderList(2)
            R.id.alarm_tab_notebook -> NotebookListFragment()
            R.id.alarm_tab_mine -> HomeFragment()
            else -> reminderList(0)
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.alarm_tab_container, fragment)
            .commit()
    }

    private fun reminderList(type: Int): Fragment =
        ReminderListFragment().apply { typeString = type }
}
