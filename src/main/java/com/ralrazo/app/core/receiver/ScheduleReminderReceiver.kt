/*
 * Turns alarm broadcasts into reminders for schedules, birthdays and commemoration days, picking
 * the kind from which id extra the intent carries. Each branch looks up its record by id through a
 * repository or manager and builds a message. It then shows either a dialog over the app's current
 * activity or a notification from showActionNotification, depending on whether the app is in the
 * foreground and has a current activity. Notifications are only posted when NotificationUtil
 * reports them enabled, and each one gets a fresh id kept in preferences so earlier ones are not
 * replaced.
 */
package com.ralrazo.app.core.receiver

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.util.Log
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.androidx.utils.PlateInsideActivityUtil
import com.alarm.ui.AlarmTabActivity
import com.quamerel.app.birthday.BirthdayManager
import com.quamerel.app.birthday.CommemorationDayRepository
import com.quamerel.app.birthday.NotificationUtil
import com.quamerel.app.birthday.ScheduleEvent
import com.quamerel.app.birthday.ScheduleRepository
import com.torvaria.uuydiuiajz.saaoslzz.dialog.MessageDialog
import com.torvaria.uuydiuiajz.saaoslzz.dialog.ScheduleDetailDialog
import com.common.util.AppUtil
import com.common.util.PreferenceUtil
import com.yh.compres.sjgszhgc.R

import java.text.DecimalFormat

import org.greenrobot.eventbus.EventBus

class ScheduleReminderReceiver : BroadcastReceiver() {
    private var scheduleRemindDialog: ScheduleDetailDialog? = null
    /**
     * Holds the last dialog built by the birthday or commemoration branch, and is reassigned on
     * each such broadcast.
     */
    private var remindDialog: MessageDialog? = null
    /**
     * Rebuilt on every showActionNotification call, so no settings carry over between
     * notifications.
     */
    private var builder: NotificationCompat.Builder? = null
    /**
     * Pads the minute to two digits, so a beginHour of 9 and a beginMinute of 5 give the time text
     * "9:05".
     */
    private var decimalFormat = DecimalFormat("00")

    override fun onReceive(context: Context, intent: Intent) {
        Log.e("ScheduleReminderReceiver", "---------------------")

        // The keys are tested in order: schedule_id, then birthday_id, then commemoration_day_id.
        // An intent carrying several of them takes only the first matching branch.
        val extras = intent.extras
        if (extras != null && extras.containsKey("schedule_id")) {
            Log.e("ScheduleReminderReceiver", "SCHEDULE_ID")
            val scheduleId = intent.getIntExtra("schedule_id", -1)
            val scheduleEntity = ScheduleRepository.getScheduleWithId(intent.getIntExtra("schedule_id", -1))
            if (scheduleEntity != null) {
                val remindList = scheduleEntity.remindList
                if (remindList != null && remindList.size == 1 && remindList[0].type == 1) {

                } else if (scheduleEntity.iSign) {

                } else {
                    // The event is posted before any foreground check, so subscribers hear of the
                    // reminder whether or not a notification follows.
                    EventBus.getDefault().post(ScheduleEvent.getInstance("Schedule_remind", scheduleId))
                    // In the foreground with a current activity this branch shows nothing beyond
                    // the posted event. Only the no-activity and background cases post a
                    // notification.
                    if (AppUtil.appOnForeground(context)) {
                        if (PlateInsideActivityUtil.getInstance().currentActivity() == null) {
                            if (NotificationUtil.areNotificationsEnabled(context)) {
                                // The schedule start time becomes the notification's time text.
                                // Other branches leave it at the default "00:00".
                                showActionNotification(context, "您有1条提醒，日程即将开始", scheduleEntity.beginHour.toString() + ":" + decimalFormat.format(scheduleEntity.beginMinute))
                            }
                        }
                    } else {
                        if (NotificationUtil.areNotificationsEnabled(context)) {
                            showActionNotification(context, "您有1条提醒，日程即将开始", scheduleEntity.beginHour.toString() + ":" + decimalFormat.format(scheduleEntity.beginMinute))
                        }
                    }
                }
            }

        } else if (extras != null && extras.containsKey("birthday_id")) {
            Log.e("ScheduleReminderReceiver", "BIRTHDAY_ID")
            val birthdayId = intent.getIntExtra("birthday_id", -1)
            // Defaults to -1 when absent. Any state other than 0, 1, 3 or 7 matches no case, and
            // message keeps its initial value.
            val state = intent.getIntExtra("birthday_state", -1)
            val birthday = BirthdayManager.getBirthdayWithId(birthdayId)
            var message = ""
            when (state) {
                0 -> message = "今天是" + birthday?.nickName + "的生日"
                1 -> message = "1天后将是" + birthday?.nickName + "的生日"
                3 -> message = "3天后将是" + birthday?.nickName + "的生日"
                7 -> message = "7天后将是" + birthday?.nickName + "的生日"
            }

            // If the app is foreground and an activity is tracked, a MessageDialog is shown over
            // it instead of a notification.
            if (AppUtil.appOnForeground(context)) {
                if (PlateInsideActivityUtil.getInstance().currentActivity() == null) {
                    if (NotificationUtil.areNotificationsEnabled(context)) {
                        showActionNotification(context, message)
                    }
                } else {
                    val currentActivity = PlateInsideActivityUtil.getInstance().currentActivity()
                    remindDialog = MessageDialog(currentActivity!!, message)
                    remindDialog!!.show()
                }
            } else {
                if (NotificationUtil.areNotificationsEnabled(context)) {
                    showActionNotification(context, message)
                }
            }
        } else {
            if (extras != null && extras.containsKey("commemoration_day_id")) {
                Log.e("ScheduleReminderReceiver", "COMMEMORATION_DAY_ID")
                val commemorationDayId = intent.getIntExtra("commemoration_day_id", -1)
                val state = intent.getIntExtra("commemoration_day_state", -1)
                val commemorationDay = CommemorationDayRepository.getCommemorationDayWithId(commemorationDayId)

                // Nothing is shown unless the record exists and has a non-empty nickName, which
                // the message needs.
                if (commemorationDay != null && !commemorationDay.nickName.isNullOrEmpty()) {
                    var message = ""
                    when (state) {
                        0 -> message = "今天是" + commemorationDay.nickName + "周年纪念日"
                        1 -> message = "1天后将是" + commemorationDay.nickName + "周年纪念日"
                        3 -> message = "3天后将是" + commemorationDay.nickName + "周年纪念日"
                        7 -> message = "7天后将是" + commemorationDay.nickName + "周年纪念日"
                    }
                    // Same choice between dialog and notification as in the birthday branch.
                    if (AppUtil.appOnForeground(context)) {
                        if (PlateInsideActivityUtil.getInstance().currentActivity() == null) {
                            if (NotificationUtil.areNotificationsEnabled(context)) {
                                showActionNotification(context, message)
                            }
                        } else {
                            val currentActivity = PlateInsideActivityUtil.getInstance().currentActivity()
                            remindDialog = MessageDialog(currentActivity!!, message)
                            remindDialog?.show()
                        }
                    } else {
                        if (NotificationUtil.areNotificationsEnabled(context)) {
                            showActionNotification(context, message)
                        }
                    }

                }
            }
        }
    }

    /**
     * 显示通知
     */
    private fun showActionNotification(context: Context, message: String, times: String = "00:00") {
        // Rotates ids through 12..1001. A stored value below 12 or above 1000 resets to 12, and
        // anything else is incremented. For example, 1000 becomes 1001, and the next call sees
        // 1001 and resets to 12.
        var notifiId = PreferenceUtil.getInt("notifi_action_id")
        if (notifiId < 12 || notifiId > 1000) {
            notifiId = 12
        } else {
            notifiId += 1
        }
        // Saved before building so the next broadcast continues the sequence even if notify fails.
        PreferenceUtil.set("notifi_action_id", notifiId)

        val remoteView = RemoteViews(context.packageName, R.layout.qhvfbo_fsauw)
        val intent = Intent(context, AlarmTabActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Using notifiId as the request code gives each notification its own PendingIntent, so
        // FLAG_UPDATE_CURRENT does not overwrite the intent of an earlier one.
        val resultPendingIntent = PendingIntent.getActivity(context, notifiId, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        remoteView.setTextViewText(R.id.pgtls_ewpigtw_kqnagnf_mvmu, message)
        remoteView.setTextViewText(R.id.ufkt_qrgf_vteumux_jyys, times)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // From Android O a notification needs a channel. Re-creating an existing channel with the
        // same id does not change its importance or sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mChannel = NotificationChannel(
                    "Notifa", context.getString(com.qq.e.R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT
            )
            // Clearing the sound makes notifications on this channel silent.
            mChannel.setSound(null, null)
            manager.createNotificationChannel(mChannel)
            builder = NotificationCompat.Builder(context, "Notifa")
        } else {
            builder = NotificationCompat.Builder(context)
        }

        // The RemoteViews with the message and time replaces the standard layout. Auto-cancel
        // removes the notification once tapped.
        builder!!.setSmallIcon(R.mipmap.icon_logo)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.icon_logo))
            .setContent(remoteView)
            .setContentIntent(resultPendingIntent)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setAutoCancel(true)

        // The rotating id lets up to 990 notifications stand side by side before ids start being
        // reused.
        manager.notify(notifiId, builder!!.build())
    }
}
