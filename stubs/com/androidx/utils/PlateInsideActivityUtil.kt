/*
 * Stand-in for the ad SDK's activity tracker: a real stack of the app's live activities, fed by the
 * application's lifecycle callbacks.
 */
package com.androidx.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

class PlateInsideActivityUtil private constructor() : Application.ActivityLifecycleCallbacks {

    private val activities = ArrayList<Activity>()

    companion object {
        private val instance = PlateInsideActivityUtil()

        @JvmStatic
        fun getInstance(): PlateInsideActivityUtil = instance
    }

    /**
     * The most recently created activity that is still alive, or null.
     */
    fun currentActivity(): Activity? = activities.lastOrNull()

    fun popAllActivity() {
        ArrayList(activities).forEach { it.finish() }
        activities.clear()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
