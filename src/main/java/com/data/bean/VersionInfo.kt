package com.data.bean

/**
 * The newest version as the server describes it; the configValue of "version_message_info" is
 * this as JSON.
 */
data class VersionInfo(
    var versionId: String? = null,
    var versionBody: String? = null,
    var downloadUrl: String? = null,
    var mustUpdate: Boolean? = null
)
