package com.app.core.web

import android.app.Activity
import android.content.Intent
import com.common.util.PreferenceUtil

object WebLauncher {

    const val EXTRA_URL = "web_url"
    const val EXTRA_TITLE = "web_title"

    /**
     * Opens WebActivity titled [title]. Type 0: [urlOrKey] is a preference key and the URL stored
     * under it is loaded; 1: [urlOrKey] is the URL itself.
     */
    fun showWeb(activity: Activity, urlOrKey: String, title: String, type: Int = 0) {
        val url = if (type == 0) PreferenceUtil.getString(urlOrKey) else urlOrKey
        val intent = Intent(activity, WebActivity::class.java)
        intent.putExtra(EXTRA_URL, url)
        intent.putExtra(EXTRA_TITLE, title)
        activity.startActivity(intent)
    }
}
