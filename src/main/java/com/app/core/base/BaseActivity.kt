/*
 * Gives every screen a fixed start-up order. It also passes permission results on to the action
 * that checkPermisssion stored for that request code.
 */
package com.app.core.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ads.loader.onPermissionResult

abstract class BaseActivity : AppCompatActivity() {

    abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before initView, so findViewById works there. initData runs after
        // initView, so the views it fills are already found.
        setContentView(setLayoutId())
        initView(savedInstanceState)
        initData()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Runs the pending action for requestCode, but only when every permission was granted.
        onPermissionResult(requestCode, grantResults)
    }
}
