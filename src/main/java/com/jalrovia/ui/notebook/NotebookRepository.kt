package com.jalrovia.ui.notebook

import android.text.TextUtils
import com.common.util.PreferenceUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The notes are one JSON string under "notebook_list", and each change rewrites all of it.
 */
object NotebookRepository {

    private const val KEY = "notebook_list"

    /**
     * Each call parses a fresh copy, so editing the result saves nothing by itself.
     */
    fun getNotebookList(): ArrayList<NotebookBean> {
        val notebookStr = PreferenceUtil.getString(KEY)
        if (TextUtils.isEmpty(notebookStr)) {
            return ArrayList()
        }
        val listType = object : TypeToken<ArrayList<NotebookBean>>() {}.type
        return Gson().fromJson(notebookStr, listType)
    }

    /**
     * A note with a stored id replaces it in its place; any other is added at the end.
     */
    fun insertNotebook(bean: NotebookBean) {
        val temp = getNotebookList()
        val index = temp.indexOfFirst { it.id == bean.id }
        if (index >= 0) {
            temp[index] = bean
        } else {
            temp.add(bean)
        }
        setNotebookList(temp)
    }

    fun deleteNotebookList(bean: NotebookBean) {
        val temp = getNotebookList()
        temp.removeAll { it.id == bean.id }
        setNotebookList(temp)
    }

    private fun setNotebookList(list: List<NotebookBean>) {
        PreferenceUtil.set(KEY, if (list.isEmpty()) "" else Gson().toJson(list))
    }
}
