/*
 * Empties each user store through its own repository. Birthdays use a single clear call; every
 * other store is read once and then deleted item by item.
 */
package com.common.util

import com.jalrovia.ui.notebook.NotebookRepository
import com.lornerix.list.CookbookRepository
import com.quamerel.app.birthday.BirthdayManager
import com.quamerel.app.birthday.CommemorationDayRepository
import com.quamerel.app.birthday.ScheduleRepository

/**
 * Clears what the user stored: reminders, notes and cookbooks.
 */
object HistoryCleaner {
    fun clearHistory() {
        BirthdayManager.clearBirthday()
        ScheduleRepository.getScheduleList().forEach { ScheduleRepository.deleteSchedule(it) }
        CommemorationDayRepository.getCommemorationDayList().forEach { CommemorationDayRepository.deleteCommemorationDayList(it) }
        // Each note delete rereads and rewrites the whole JSON list, so n notes cause n writes.
        NotebookRepository.getNotebookList().forEach { NotebookRepository.deleteNotebookList(it) }
        CookbookRepository.getCookbookList().forEach { CookbookRepository.deleteCookbook(it) }
    }
}
