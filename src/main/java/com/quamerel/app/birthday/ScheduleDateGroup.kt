/*
 * Pairs one date string with the schedules listed under it.
 */
package com.quamerel.app.birthday

data class ScheduleDateGroup(var date: String, var tempScheduleBeanList: ArrayList<Schedule>)
