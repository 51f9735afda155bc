/*
 * Stand-in for the ad SDK's key-value store, over SharedPreferences.
 */
package com.androidx.utils

import android.content.Context
import android.content.SharedPreferences

object PlateMmkvUtils {

    private var preferences: SharedPreferences? = null

    fun init(context: Context) {
        preferences = context.getSharedPreferences("plate_mmkv", Context.MODE_PRIVATE)
    }

    fun set(key: String, value: Any?) {
        val editor = preferences!!.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            null -> editor.remove(key)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun getBoolean(key: String): Boolean = preferences!!.getBoolean(key, false)
}
