/*
 * Reads the installed versionName through the global context. It is empty when no versionName is
 * set.
 */
package com.common.util

import com.appcore.app.AppContext

object AppUtils {
    fun getAppVersionName(): String {
        val context = AppContext.CONTEXT
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
