package com.data.bean

/**
 * A config entry; [status] 1 means it is in force.
 */
data class ConfigBean(
    var configKey: String? = null,
    var configValue: String? = null,
    var status: Int = 0
)
