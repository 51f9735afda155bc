/*
 * Stand-in for the ad SDK's splash-ad loader. Ads are off: nothing is shown, the container stays
 * empty and the callback is told the ad closed (without onShow), on the main thread.
 */
package com.androidx.provider.luck

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.androidx.basis.fore.ent.BasisEntry
import com.androidx.provider.callback.ResourceCallback

object LuckWork {

    fun loadS(activity: Activity, entry: BasisEntry, container: ViewGroup, flag: Boolean, callback: ResourceCallback) {
        Handler(Looper.getMainLooper()).post { callback.onClose() }
    }
}
