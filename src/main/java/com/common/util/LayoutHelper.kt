package com.common.util

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.ViewGroup

object LayoutHelper {

    private fun statusBarHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * Moves a title bar's content below the status bar: the top padding grows by its height, and
     * so does a fixed height.
     */
    fun setPaddingSmart(activity: Activity, view: View) {
        val height = statusBarHeight(activity)
        val params = view.layoutParams
        if (params != null && params.height > 0) {
            params.height += height
            view.layoutParams = params
        }
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    fun setMargin(activity: Activity, view: View) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.topMargin += statusBarHeight(activity)
        view.layoutParams = params
    }

    /**
     * dark true gives dark status-bar icons, for a light title bar.
     */
    fun darkMode(activity: Activity, dark: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decor = activity.window.decorView
            decor.systemUiVisibility = if (dark) {
                decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }
}
