package com.quamerel.app.birthday

import android.text.TextUtils
import com.common.util.PreferenceUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Kept the way BirthdayManager keeps birthdays: one JSON string, rewritten on each change.
 */
object CommemorationDayRepository {

    private const val KEY = "ddnz_commemoration_day"

    fun getCommemorationDayList(): ArrayList<CommemorationDay> {
        val json = PreferenceUtil.getString(KEY)
        if (TextUtils.isEmpty(json)) {
            return ArrayList()
        }
        return Gson().fromJson(json, object : TypeToken<ArrayList<CommemorationDay>>() {}.type)
    }

    fun getCommemorationDayWithId(id: Int): CommemorationDay? =
        getCommemorationDayList().firstOrNull { it.id == id }

    /**
     * An entry with the same id is replaced and moves to the end.
     */
    fun insertCommemorationDay(item: CommemorationDay) {
        val list = getCommemorationDayList()
        list.removeAll { it.id == item.id }
        list.add(item)
        PreferenceUtil.set(KEY, Gson().toJson(list))
    }

    fun deleteCommemorationDayList(item: CommemorationDay) {
        val list = getCommemorationDayList()
        list.removeAll { it.id == item.id }
        PreferenceUtil.set(KEY, Gson().toJson(list))
    }
}
