package com.store.prefs

import com.common.util.PreferenceUtil

/**
 * Whether the user agreed to the user agreement and privacy policy; false until they do.
 */
object AgreementStore {

    private const val KEY_AGREE = "agreement_is_agree"

    fun isAgree(): Boolean = PreferenceUtil.getBoolean(KEY_AGREE)

    fun saveAgreement(agree: Boolean) {
        PreferenceUtil.set(KEY_AGREE, agree)
    }
}
