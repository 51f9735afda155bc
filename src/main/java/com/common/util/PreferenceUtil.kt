/*
 * Wraps one private SharedPreferences file. It has one setter that picks the type from the value,
 * and getters that fall back to an empty string, 0 or false.
 */
package com.common.util

import android.content.Context
import android.content.SharedPreferences
import com.appcore.app.AppContext

/**
 * The app's settings and stores, kept in one SharedPreferences file.
 */
object PreferenceUtil {

    /**
     * Looked up on every access through AppContext.CONTEXT, so nothing works before the
     * application has set it.
     */
    private val preferences: SharedPreferences
        get() = AppContext.CONTEXT.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)

    fun set(key: String, value: Any?) {
        val editor = preferences.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            // Setting null removes the key, so later reads return the default. Any other type,
            // such as a Double, is stored as its string.
            null -> editor.remove(key)
            else -> editor.putString(key, value.toString())
        }
        // apply writes in the background, but reads see the new value at once.
        editor.apply()
    }

    fun getString(key: String): String = preferences.getString(key, "") ?: ""

    fun getInt(key: String): Int = preferences.getInt(key, 0)

    fun getBoolean(key: String): Boolean = preferences.getBoolean(key, false)
}
