package com.store.prefs

import com.common.util.PreferenceUtil

/**
 * The push switch of the settings screen, kept in preferences; off until the user turns it on,
 * and off again once the local state is cleared.
 */
class PushSettings private constructor() {

    companion object {
        private const val KEY_PUSH = "push_settings_push"
        private val instance = PushSettings()

        @JvmStatic
        fun getInstance(): PushSettings = instance
    }

    var push: Boolean
        get() = PreferenceUtil.getBoolean(KEY_PUSH)
        set(value) = PreferenceUtil.set(KEY_PUSH, value)
}
