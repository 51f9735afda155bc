package com.quamerel.app.birthday

import android.content.Context
import androidx.core.app.NotificationManagerCompat

object NotificationUtil {

    /**
     * Whether the user lets this app post notifications.
     */
    fun areNotificationsEnabled(context: Context): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }
}
