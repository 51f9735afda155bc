package com.net.api

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Sets a manifest meta-data value (API_BASE_URL, CHANNEL) as the app reads it. */
fun setMetaData(key: String, value: String) {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        .applicationInfo.metaData.putString(key, value)
}

/** Runs the main looper until [done] (replies come back on OkHttp threads); false after ~5 s. */
fun idleUntil(done: () -> Boolean): Boolean {
    repeat(250) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        Thread.sleep(20)
    }
    return false
}
