package com.permission.view

import android.content.Context
import android.os.Bundle
import android.app.Dialog
import com.yh.compres.sjgszhgc.R

/**
 * The notice shown while permissions are asked for; the splash dismisses it once it goes on.
 */
class PermissionDialog(context: Context) : Dialog(context, R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_permission_dialog)
        setCancelable(false)
    }
}
