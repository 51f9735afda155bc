/*
 * Holds one stored birthday entry: a nickname, a year, month and day that default to zero, a list
 * of ints, and flags for lunar date, cleared year, selection and display.
 */
package com.quamerel.app.birthday

/**
 * id is the only field BirthdayManager compares when matching entries.
 */
data class BirthdayItem(
    var id: Int,
    var nickName: String,
    var mYear: Int = 0,
    var mMonth: Int = 0,
    var mDay: Int = 0,
    var days: MutableList<Int> = mutableListOf(),
    var isLunar: Boolean = false,  // 是否为农历日期
    var isGoneYear: Boolean = false,// 年份是否被清除
    var isSelected: Boolean = false,  // item is selected
    var iShowed: Boolean = false      // item has been shown
) {
    override fun toString(): String {
        return "BirthdayItem(id=$id, nickName='$nickName', mYear=$mYear, mMonth=$mMonth, mDay=$mDay, days=$days, isLunar=$isLunar, isGoneYear=$isGoneYear, isSelected=$isSelected, iShowed=$iShowed)"
    }
}
