/*
 * A message with the id of the schedule it concerns, built through getInstance.
 */
package com.quamerel.app.birthday

class ScheduleEvent(var message: String, var schedule_id: Int) {
    companion object {
        @JvmStatic
        fun getInstance(message: String, scheduleId: Int): ScheduleEvent = ScheduleEvent(message, scheduleId)
    }
}
