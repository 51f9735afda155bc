/*
 * Stores the birthday list in preferences under one key as a Gson JSON array. Each change reads
 * the whole list through getBirthdayList, edits it in memory by id, and writes it all back with
 * setBirthdayList; nothing is cached, so every call parses again. Returned items are new decoded
 * objects, and editing them changes nothing stored until they are passed to insertBirthday or
 * updateBirthday.
 */
package com.quamerel.app.birthday

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.common.util.PreferenceUtil

object BirthdayManager {
    fun insertBirthday(item: BirthdayItem) {
        val temp = getBirthdayList()
        val del = temp.iterator()
        while (del.hasNext()) {
            val old = del.next()
            // Every entry with this id is dropped, duplicates too, and the new item is appended,
            // so it ends up last in the list.
            if (old.id == item.id) {
                del.remove()
            }
        }
        temp.add(item)
        setBirthdayList(temp)
    }

    fun updateBirthday(item: BirthdayItem) {
        val temp = getBirthdayList()
        val del = temp.iterator()
        while (del.hasNext()) {
            val old = del.next()
            // All entries with this id are changed, and none is added if no id matches; isSelected
            // and iShowed keep their stored values.
            if (old.id == item.id) {
                old.also {
                    it.nickName = item.nickName
                    it.mYear = item.mYear
                    it.mMonth = item.mMonth
                    it.mDay = item.mDay
                    it.days = item.days
                    it.isLunar = item.isLunar
                    it.isGoneYear = item.isGoneYear
                }
            }
        }
        setBirthdayList(temp)
    }

    fun deleteBirthdayList(item: BirthdayItem) {
        val temp = getBirthdayList()
        val del = temp.iterator()
        while (del.hasNext()) {
            val old = del.next()
            // Only the id of item is used here.
            if (old.id == item.id) {
                del.remove()
            }
        }
        setBirthdayList(temp)
    }

    fun clearBirthday() {
        val temp = getBirthdayList()
        val del = temp.iterator()
        while (del.hasNext()) {
            del.next()
            // The emptied list is saved as an empty string by setBirthdayList.
            del.remove()
        }
        setBirthdayList(temp)
    }

    @JvmStatic
    fun getBirthdayList(): ArrayList<BirthdayItem> {
        var birthdayStr = PreferenceUtil.getString("ddnz_birthday")
        if (TextUtils.isEmpty(birthdayStr)) {
            return ArrayList<BirthdayItem>()
        }
        val listType = object : TypeToken<List<BirthdayItem>>() {}.type
        val gson = Gson()
        // A stored string that is not valid JSON makes fromJson throw.
        return gson.fromJson<ArrayList<BirthdayItem>>(birthdayStr, listType)
    }

    fun getBirthdayWithId(id: Int): BirthdayItem? {
        val old = getBirthdayList()
        for (old1 in old) {
            // Gives the first entry with this id, or null when none matches.
            if (old1.id == id) {
                return old1
            }
        }
        return null
    }


    private fun setBirthdayList(list: List<BirthdayItem>) {
        if (list.isEmpty()) {
            // An empty string, not "[]", is stored, so getBirthdayList returns a new empty list
            // without parsing.
            PreferenceUtil.set("ddnz_birthday", "")
        } else {
            PreferenceUtil.set("ddnz_birthday", Gson().toJson(list))
        }

    }


}
