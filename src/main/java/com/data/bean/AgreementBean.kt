package com.data.bean

/**
 * Where one agreement page lives. [protocolType]: 1 privacy policy, 2 user agreement, 7 SDK list,
 * 8 personal-information list.
 */
data class AgreementBean(
    var protocolType: Int = 0,
    var protocolUrl: String? = null
)
