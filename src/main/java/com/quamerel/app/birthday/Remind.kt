package com.quamerel.app.birthday

/**
 * type 1 is no reminder, 2 on time, 3 to 8 fixed leads whose data holds minutes, 9 a custom lead
 * of data minutes, hours or days (customType 1, 2 or 3).
 */
data class Remind(var type: Int, var data: Int, var customType: Int = 0)
