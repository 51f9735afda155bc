package com.lornerix.list

/**
 * A cookbook: its id, the day it was created ("yyyy-MM-dd"), its title and its goods.
 */
data class CategoryItem(
    var id: Int = 0,
    var time: String = "",
    var title: String = "",
    var goods: ArrayList<CookbookGoods> = ArrayList()
)
