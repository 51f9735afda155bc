package com.quamerel.app.birthday

/**
 * The constructor takes AlarmScheduler.createNewSchedule's arguments in its order. date is
 * "yyyy年MM月dd日"; months are 1-based; an all-zero end date means no end. repeatSetting is 0 (none),
 * 1 (every day) or 2 (weekly), days the AlarmScheduler weekday mask, timeInMinutes the begin time
 * as minutes of the day.
 */
data class Schedule(
    var content: String,
    var id: Int,
    var timeInMinutes: Int,
    var days: Int,
    var date: String,
    var beginYear: Int,
    var beginMonth: Int,
    var beginDay: Int,
    var beginHour: Int,
    var beginMinute: Int,
    var endYear: Int,
    var endMonth: Int,
    var enDay: Int,
    var endHour: Int,
    var endMinute: Int,
    var remindList: ArrayList<Remind>,
    var repeatSetting: Int,
    var categoryId: Int,
    var category: String,
    var remark: String,
    var iSign: Boolean = false
)
