package com.lornerix.list

/**
 * One line of a cookbook: what to get, how much, and whether it is ticked off.
 */
data class CookbookGoods(var name: String = "", var count: String = "", var isChoose: Boolean = false)
