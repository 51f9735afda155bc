package com.ads.loader

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.common.util.PreferenceUtil

val permissionExternal = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)

/**
 * The last id given to a notebook, kept in preferences.
 */
var notebookId: Int
    get() = PreferenceUtil.getInt("notebookId")
    set(value) = PreferenceUtil.set("notebookId", value)

fun View.click(action: () -> Unit) {
    setOnClickListener { action() }
}

@JvmName("clickView")
fun click(view: View, action: () -> Unit) {
    view.click(action)
}

private val pendingPermissionActions = HashMap<Int, () -> Unit>()

/**
 * Runs action at once when every permission is held; otherwise asks for the missing ones and runs
 * it from the activity's permission result, only if all are granted.
 */
fun Activity.checkPermisssion(permissions: Array<String>, requestCode: Int, action: () -> Unit) {
    val missing = permissions.filter {
        ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
    }
    if (missing.isEmpty()) {
        action()
    } else {
        pendingPermissionActions[requestCode] = action
        ActivityCompat.requestPermissions(this, missing.toTypedArray(), requestCode)
    }
}

fun onPermissionResult(requestCode: Int, grantResults: IntArray) {
    val action = pendingPermissionActions.remove(requestCode) ?: return
    if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
        action()
    }
}
