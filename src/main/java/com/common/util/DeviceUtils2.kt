/*
 * Gives the device maker as reported by android.os.Build.
 */
package com.common.util

import android.os.Build

object DeviceUtils2 {
    fun getManufacturer(): String = Build.MANUFACTURER
}
