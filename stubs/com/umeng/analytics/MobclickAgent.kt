/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): events are only
 * written to the log, nothing is recorded or sent.
 */
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {

    @JvmStatic
    fun onEvent(context: Context, eventId: String) {
        Log.d("MobclickAgent", "onEvent $eventId")
    }
}
