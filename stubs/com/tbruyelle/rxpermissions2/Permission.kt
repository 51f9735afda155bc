/*
 * Stand-in for RxPermissions' Permission (com.tbruyelle.rxpermissions2): the answer for one
 * permission or, from requestEachCombined, for several ([name] joins them).
 */
package com.tbruyelle.rxpermissions2

data class Permission(val name: String, val granted: Boolean)
