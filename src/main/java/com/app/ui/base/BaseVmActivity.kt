/*
 * Adds a ViewModel to BaseActivity: initVM supplies mViewModel, then startObserve runs.
 */
package com.app.ui.base

import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.app.core.base.BaseActivity

abstract class BaseVmActivity<VM : ViewModel> : BaseActivity() {

    lateinit var mViewModel: VM

    abstract fun initVM(): VM

    abstract fun startObserve()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs after the base onCreate has already called initView and initData, so neither
        // of them can read mViewModel.
        mViewModel = initVM()
        startObserve()
    }
}
