/*
 * Shows a short toast using the application context, so it needs no activity.
 */
package com.common.util

import android.widget.Toast
import com.appcore.app.AppContext

object ToastUtils {
    fun showShort(message: String?) {
        Toast.makeText(AppContext.CONTEXT, message, Toast.LENGTH_SHORT).show()
    }
}
