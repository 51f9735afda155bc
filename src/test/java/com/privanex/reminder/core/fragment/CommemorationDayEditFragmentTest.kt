/*
 * Drives the commemoration day tab of AddEventActivity under Robolectric and checks what it shows,
 * stores and arms. Each test opens the screen through open(), which launches with launcher value 2
 * and a new day from AlarmScheduler unless one is passed. It then types, picks dates through
 * pickDate and saves, and reads the results back from CommemorationDayRepository and the pending
 * alarms. tearDown stops Koin after every test so its global context does not carry into the next.
 */
package com.privanex.reminder.core.fragment

import com.quamerel.app.birthday.*
import com.renrino.app.schedule.ui.*
import com.yh.compres.sjgszhgc.R
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate
import java.time.YearMonth
import java.time.temporal.ChronoUnit
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class CommemorationDayEditFragmentTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun open(day: CommemorationDay = AlarmScheduler.createNewCommemorationDay()) =
        openAddEvent { AddEventActivity.actionStartCommemorationDay(it, 2, day) }

    private fun AddEventActivity.pickDate(date: LocalDate) {
        tap(R.id.rsjqr_xkcgo_eakims)
        pick(R.id.commemoration_day_year_month_day, date.year, date.monthValue, date.dayOfMonth)
        dialog().tap(R.id.commemoration_day_confirm)
    }

    /**
     * Job and rules: name, date (a future one refused), reminders, the days-since and anniversary texts
     * (across month ends of unequal length); saved as 1 whatever id was stored, alarm armed.
     */
    @Test
    fun savesNewCommemorationDayWithItsTexts() {
        AlarmScheduler.setCommemorationDayId(9)
        val activity = open()
        activity.save()
        assertEquals("请输入纪念日名称", toast())
        val shown = activity.text(R.id.rsjqr_xkcgo_eakims)
        activity.pickDate(LocalDate.now().plusDays(1))
        assertEquals("不能输入未来的日期", toast())
        assertEquals(shown, activity.text(R.id.rsjqr_xkcgo_eakims))
        activity.type(R.id.dwlz_ahcbr_dbkvux_iotcl, "结 婚")
        // The typed space is dropped from the name.
        assertEquals("结婚", activity.text(R.id.dwlz_ahcbr_dbkvux_iotcl))
        val today = LocalDate.now()
        var month = YearMonth.from(today).minusMonths(1)
        // Steps back to a month whose length differs from the current one: in March this is
        // February; in August, July also has 31 days, so it is June.
        while (month.lengthOfMonth() == today.lengthOfMonth()) month = month.minusMonths(1)
        activity.pickDate(month.atEndOfMonth())
        val days = ChronoUnit.DAYS.between(month.atEndOfMonth(), today)
        assertEquals("已经有${days}天", activity.text(R.id.zctd_sfmvnjw_igaf))
        // The expected first anniversary is the first day of that month a year on, plus dayOfMonth
        // − 1 days: 28 February 2023 gives 28 February 2024, and 29 February 2024 would give 1
        // March 2025.
        val next = month.atEndOfMonth().let { LocalDate.of(it.year + 1, it.monthValue, 1).plusDays(it.dayOfMonth - 1L) }
        assertEquals("距离1周年还有${ChronoUnit.DAYS.between(today, next)}天", activity.text(R.id.gpx_upkit_xquny))

        // An anniversary two days ahead, reminded three days and one day before.
        val date = today.plusDays(2).minusYears(4)
        activity.pickDate(date)
        activity.tap(R.id.rxhco_llglqtm_vjtdfoi_tvokb)
        activity.tap(R.id.ghu_oaazchb_rlncq)
        activity.save()
        assertEquals(listOf(CommemorationDay(1, "结婚", date.year, date.monthValue, date.dayOfMonth, mutableListOf(1, 3))),
            CommemorationDayRepository.getCommemorationDayList())
        assertTrue(activity.isFinishing)
        // Three days before the anniversary is already yesterday, so the only alarm is the one-day
        // reminder at midnight tomorrow, matched within 90_000.
        assertTrue(abs(alarms().single().triggerAtTime - today.plusDays(1).at(0, 0)) < 90_000)
    }

    /** An edit keeps its id and leaves the numbering of new days alone: none is overwritten. */
    @Test
    fun editDoesNotRenumberNewDays() {
        for (name in listOf("入职", "搬家")) open().apply { type(R.id.dwlz_ahcbr_dbkvux_iotcl, name); save() }
        // Editing id 1 must not move the counter: the next new day still gets 3.
        open(CommemorationDayRepository.getCommemorationDayWithId(1)!!).apply { type(R.id.dwlz_ahcbr_dbkvux_iotcl, "入职日"); save() }
        open().apply { type(R.id.dwlz_ahcbr_dbkvux_iotcl, "领证"); save() }
        assertEquals(listOf(1 to "入职日", 2 to "搬家", 3 to "领证"),
            CommemorationDayRepository.getCommemorationDayList().map { it.id to it.nickName }.sortedBy { it.first })
    }
}
