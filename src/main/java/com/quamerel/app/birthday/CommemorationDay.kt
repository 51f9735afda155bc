/*
 * Commemoration days reuse BirthdayItem under a second name, without any new type.
 */
package com.quamerel.app.birthday

typealias CommemorationDay = BirthdayItem
