/*
 * Hosts CookbookListFragment in the fl_container frame, under a status bar with light text.
 * initView sets up the immersion bar first and then adds the fragment only on a fresh start.
 */
package com.lornerix.list

import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import com.gyf.immersionbar.ImmersionBar
import com.app.core.base.BaseActivity
import com.yh.compres.resource.R

class CookbookActivity : BaseActivity() {
    private var cookbookfragment:CookbookListFragment? = null

    override fun setLayoutId(): Int  = R.layout.activity_cookbook

    override fun initView(savedInstanceState:Bundle?) {
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(false)
        immersionBar.init()
        // The field is null on every new instance, so a fragment is always created here, but it is
        // added only when there is no saved state.
        if (cookbookfragment == null) {
            cookbookfragment = CookbookListFragment()
        }


        // A recreated activity gets its list back from the fragment manager, so it adds none.
        if (savedInstanceState == null) {
            var transaction: FragmentTransaction = this.supportFragmentManager.beginTransaction()
            transaction.add(R.id.fl_container, cookbookfragment!!).commit()
        }

    }

    override fun initData() {
    }
}
