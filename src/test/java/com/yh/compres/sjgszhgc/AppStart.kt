/*
 * Drives the app start under Robolectric with native graphics. It builds the splash, agrees in the
 * consent dialog and runs the looper for 5 s, then builds AlarmTabActivity from the intent the
 * splash recorded. It clicks each child of the tab bar in turn. show prints each screen's visible
 * text depth-first and draws the screen into a PNG named after the step under target/screens.
 */
package com.yh.compres.sjgszhgc

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alarm.ui.AlarmTabActivity
import com.yh.compres.sjgszhgc.ui.splash.SplashActivityZs
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Starts the app from its launcher under Robolectric (README: the start command): the splash and its
 * consent dialog, agreeing, then each main tab. Prints each screen's visible text and saves it as a
 * PNG under target/screens/. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    /**
     * mkdirs leaves an existing folder as it is, so repeated runs overwrite the same files.
     */
    private val out = File("target/screens").apply { mkdirs() }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        show("1-splash", splash.window.decorView)
        val consent = ShadowDialog.getLatestDialog()
        show("2-consent", consent.window!!.decorView)
        consent.findViewById<View>(R.id.agreement_agree).performClick()
        // Moves the clock on 5 s so the splash's delayed posts run before its started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

        val main = shadowOf(splash).nextStartedActivity
        println("started: ${main.component?.className}")
        // Robolectric records the started intent but does not run it, so the tab activity is built
        // from it here.
        val tabs = Robolectric.buildActivity(AlarmTabActivity::class.java, main).setup().get()
        val tabBar = tabs.findViewById<ViewGroup>(R.id.alarm_tab_bar)
        for (i in 0 until tabBar.childCount) {
            tabBar.getChildAt(i).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            show("3-tab-$i", tabs.window.decorView)
        }
    }

    private fun show(name: String, root: View) {
        println("== $name")
        printText(root)
        // A view not yet laid out has width 0, and createBitmap rejects a size of 0, so 1080×1920
        // is used then.
        val width = if (root.width > 0) root.width else 1080
        val height = if (root.height > 0) root.height else 1920
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        FileOutputStream(File(out, "$name.png")).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun printText(view: View) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printText(view.getChildAt(i))
    }
}
