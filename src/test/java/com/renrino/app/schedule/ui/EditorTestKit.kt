/*
 * Helpers for Robolectric tests of the schedule editor. They start AddEventActivity from a plain
 * host activity and click views, then let the main looper run on for 600 ms so that posted work
 * settles. They also read text and look at the latest dialog, the latest toast and the alarms set
 * on AlarmManager. pick turns wheels inside the latest dialog, so a dialog must already be open
 * when it is called.
 */
package com.renrino.app.schedule.ui

import android.app.Activity
import android.app.AlarmManager
import android.app.Dialog
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.appcore.app.AppContext
import com.yh.compres.sjgszhgc.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNumberPicker
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId

/**
 * Moves the main looper's clock on by 600 ms, running every post that falls due in that window.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

/** Starts AddEventActivity through [launch], one of its companion launchers. */
fun openAddEvent(launch: (Activity) -> Unit): AddEventActivity {
    val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    launch(host)
    // The host's launcher only records an intent on the host; the editor is then built from that
    // recorded intent.
    return Robolectric.buildActivity(AddEventActivity::class.java, shadowOf(host).nextStartedActivity).setup().get().also { idle() }
}

fun Activity.tap(id: Int) = findViewById<View>(id).performClick().also { idle() }
fun Dialog.tap(id: Int) = findViewById<View>(id).performClick().also { idle() }
fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
fun AddEventActivity.save() = tap(R.id.orbf_gmdx_imha)
fun dialog(): Dialog = ShadowDialog.getLatestDialog()
fun toast(): String? = ShadowToast.getTextOfLatestToast()
fun alarms() = shadowOf(AppContext.CONTEXT.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
/**
 * Epoch milliseconds in the system default zone, the unit AlarmManager trigger times are compared
 * in.
 */
fun LocalDate.at(hour: Int, minute: Int) = atTime(hour, minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

/** Turns the wheels of the latest dialog's CalendarPickerView as a finger would. */
fun pick(pickerId: Int, vararg values: Int) {
    val picker = dialog().findViewById<ViewGroup>(pickerId)
    values.forEachIndexed { i, value ->
        val wheel = picker.getChildAt(i) as NumberPicker
        val old = wheel.value
        wheel.value = value
        // Setting value from code does not call the NumberPicker's change listener, so it is
        // called here by hand with the old and new value.
        Shadow.extract<ShadowNumberPicker>(wheel).onValueChangeListener.onValueChange(wheel, old, value)
    }
}
