package com.quamerel.app.birthday

import android.content.Context
import com.yh.compres.sjgszhgc.R

/**
 * Drawables for the add-event tabs and the schedule category grid.
 */
object RadioIconProvider {

    /** The bar under the selected tab (a sized shape, so its minimum size is set). */
    fun getRBIcon(context: Context): Int = R.drawable.radio_icon_tab_underline

    /** A CheckBox background with checked and unchecked states. */
    fun getRmindercheckboxIcon(context: Context): Int = R.drawable.radio_icon_reminder_checkbox
}
