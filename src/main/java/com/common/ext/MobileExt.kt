package com.common.ext

private val MOBILE_NO = Regex("^1[3-9]\\d{9}$")

/**
 * True for a mainland mobile number: 11 digits starting 13 to 19, e.g. "13812345678".
 */
fun isMobileNO(mobile: String): Boolean = MOBILE_NO.matches(mobile)
