package com.lornerix.list

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.common.util.PreferenceUtil

/**
 * The cookbooks are one JSON string under "cookbook_list", and each change rewrites all of it.
 */
object CookbookRepository {

    /**
     * Each call parses a fresh copy, so editing the result saves nothing by itself.
     */
    fun getCookbookList(): ArrayList<CategoryItem> {
        val cookbookStr = PreferenceUtil.getString("cookbook_list")
        if (TextUtils.isEmpty(cookbookStr)) {
            return ArrayList()
        }
        val listType = object : TypeToken<List<CategoryItem>>() {}.type
        return Gson().fromJson<ArrayList<CategoryItem>>(cookbookStr, listType)
    }

    /** Adds the cookbook at the end of the list. */
    fun insertCookbook(item: CategoryItem) {
        val temp = getCookbookList()
        temp.add(item)
        setCookbookList(temp)
    }

    /** Replaces time, title and goods of the stored cookbook with the same id; an unknown id adds nothing. */
    fun updateCookbook(item: CategoryItem) {
        val temp = getCookbookList()
        for (old in temp) {
            if (old.id == item.id) {
                old.time = item.time
                old.title = item.title
                old.goods = item.goods
            }
        }
        setCookbookList(temp)
    }

    /** Removes the stored cookbook with the item's id. */
    fun deleteCookbook(item: CategoryItem) {
        val temp = getCookbookList()
        val del = temp.iterator()
        while (del.hasNext()) {
            if (del.next().id == item.id) {
                del.remove()
            }
        }
        setCookbookList(temp)
    }

    private fun setCookbookList(list: List<CategoryItem>) {
        // An empty list is stored as an empty string, which getCookbookList reads back as a new
        // empty list.
        if (list.isEmpty()) {
            PreferenceUtil.set("cookbook_list", "")
        } else {
            PreferenceUtil.set("cookbook_list", Gson().toJson(list))
        }
    }
}
