package com.api.bean

/**
 * One feedback sent to the server. [feedbackType] is 1, 2, 3 or 99 (other).
 */
data class FeedbackRequest(
    var appSource: String? = null,
    var appVersion: String? = null,
    var deviceId: String? = null,
    var content: String? = null,
    var contactInformation: String? = null,
    var feedbackType: Int = 1
)
