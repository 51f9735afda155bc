/*
 * Stand-in for the ad SDK's provider set-up. There is no ad provider, so the listener gets an error.
 */
package com.androidx.provider.tools

import android.content.Context
import com.androidx.provider.callback.ClassifyListener

object LuckResult {

    fun init(context: Context, listener: ClassifyListener) {
        listener.error("no ad provider")
    }
}
