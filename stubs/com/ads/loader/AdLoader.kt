/*
 * Stand-in for the ad SDK's display calls (interstitial, full-screen and native ads). No ad is
 * shown: each action runs at once and each ad container stays empty.
 */
package com.ads.loader

import android.app.Activity
import android.view.ViewGroup

fun Activity.loadInter(action: () -> Unit) {
    action()
}

@JvmName("loadInterFor")
fun loadInter(activity: Activity, action: () -> Unit) {
    activity.loadInter(action)
}

fun loadFull(activity: Activity, action: () -> Unit) {
    action()
}

fun Activity.loadGGNative(container: ViewGroup?, type: Int = 0) {
    container?.removeAllViews()
}

@JvmName("loadGGNativeFor")
fun loadGGNative(activity: Activity, container: ViewGroup?, type: Int = 0) {
    activity.loadGGNative(container, type)
}
