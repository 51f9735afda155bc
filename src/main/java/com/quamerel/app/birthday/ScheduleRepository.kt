/*
 * No state lives in the object: each read parses the whole stored JSON list again, and each write
 * takes a fresh list, changes it and serializes the whole list back under its key. So every
 * returned Schedule or CategoryItem is a new object, and a change to it is stored only when it is
 * passed back to insert or update.
 */
package com.quamerel.app.birthday

import android.text.TextUtils
import com.common.util.PreferenceUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Schedules and the custom schedule categories, each list one JSON string in preferences.
 */
object ScheduleRepository {

    private const val SCHEDULE_KEY = "ddnz_schedule"
    private const val CATEGORY_KEY = "ddnz_schedule_category"

    fun getScheduleList(): ArrayList<Schedule> {
        val json = PreferenceUtil.getString(SCHEDULE_KEY)
        // TextUtils.isEmpty covers both null and an empty string, so a key never written yields a
        // new, mutable empty list.
        if (TextUtils.isEmpty(json)) {
            return ArrayList()
        }
        // The anonymous TypeToken keeps the element type at runtime, so Gson builds Schedule
        // objects and not untyped maps.
        return Gson().fromJson(json, object : TypeToken<ArrayList<Schedule>>() {}.type)
    }

    fun getScheduleWithId(id: Int): Schedule? = getScheduleList().firstOrNull { it.id == id }

    /**
     * A schedule with the same id is replaced.
     */
    fun insertSchedule(schedule: Schedule) {
        val list = getScheduleList()
        // Removing by id before adding makes insert a replace; a replaced schedule moves to the
        // end of the list.
        list.removeAll { it.id == schedule.id }
        list.add(schedule)
        PreferenceUtil.set(SCHEDULE_KEY, Gson().toJson(list))
    }

    fun updateSchedule(schedule: Schedule) {
        val list = getScheduleList()
        val index = list.indexOfFirst { it.id == schedule.id }
        // An unknown id leaves the stored list untouched and nothing is written.
        if (index >= 0) {
            list[index] = schedule
            PreferenceUtil.set(SCHEDULE_KEY, Gson().toJson(list))
        }
    }

    fun deleteSchedule(schedule: Schedule) {
        val list = getScheduleList()
        // Matches by id, not by object identity, and writes back even when nothing matched.
        list.removeAll { it.id == schedule.id }
        PreferenceUtil.set(SCHEDULE_KEY, Gson().toJson(list))
    }

    /**
     * A getter, so each access parses preferences again and returns a separate list.
     */
    val categoryList: ArrayList<CategoryItem>
        get() {
            val json = PreferenceUtil.getString(CATEGORY_KEY)
            if (TextUtils.isEmpty(json)) {
                return ArrayList()
            }
            return Gson().fromJson(json, object : TypeToken<ArrayList<CategoryItem>>() {}.type)
        }

    fun insertCategory(category: CategoryItem) {
        val list = categoryList
        // Appends without checking ids; if an id repeats, updateCategory changes only its first
        // match.
        list.add(category)
        PreferenceUtil.set(CATEGORY_KEY, Gson().toJson(list))
    }

    fun updateCategory(category: CategoryItem) {
        val list = categoryList
        val index = list.indexOfFirst { it.id == category.id }
        if (index >= 0) {
            list[index] = category
            PreferenceUtil.set(CATEGORY_KEY, Gson().toJson(list))
        }
    }
}
