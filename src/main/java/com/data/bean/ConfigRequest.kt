package com.data.bean

/**
 * Asks the server for the config value stored under [configKey] for this app and channel.
 */
data class ConfigRequest(
    var appSource: String? = null,
    var channelName: String? = null,
    var configKey: String? = null
)
