package com.data.bean

/**
 * The server's reply: [code] 200 on success, a [message], and the call's [data].
 */
data class ApiResponse<T>(
    var code: Int = 0,
    var message: String? = null,
    var data: T? = null
)
