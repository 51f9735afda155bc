package com.common.util

import android.os.SystemClock
import android.view.View

object ClickUtils {

    private const val MIN_CLICK_INTERVAL = 500L

    interface OnEvent {
        fun onEventClick()
    }

    /**
     * A second tap on the same view within MIN_CLICK_INTERVAL ms is ignored.
     */
    fun doubleClick(view: View, onEvent: OnEvent) {
        var lastClick = 0L
        view.setOnClickListener {
            val now = SystemClock.uptimeMillis()
            if (lastClick == 0L || now - lastClick >= MIN_CLICK_INTERVAL) {
                lastClick = now
                onEvent.onEventClick()
            }
        }
    }
}
