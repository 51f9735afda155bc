/*
 * Tests SplashActivityZs with a MockWebServer as the API base URL and the choreographer paused, so
 * the clock moves only when a test idles it. The tests cover the protocol links fetched and stored
 * in PreferenceUtil under four keys, and the consent dialog's link and buttons. They check the
 * delay before AlarmTabActivity starts, which startsTabsAfter pins to a 200 ms window. They also
 * cover channels set through metadata, a server error, and AdTipDialog with BaseScreen used
 * directly.
 */
package com.yh.compres.sjgszhgc.ui.splash

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.ui.callback.ScreenCallback
import app.ui.screen.BaseScreen
import com.airbnb.lottie.LottieAnimationView
import com.alarm.ui.AlarmTabActivity
import com.alarm.ui.dialog.AgreementDialog
import com.androidx.utils.PlateMmkvUtils
import com.app.core.web.WebLauncher
import com.common.util.PreferenceUtil
import com.net.api.idleUntil
import com.net.api.setMetaData
import com.store.prefs.AgreementStore
import com.yh.compres.sjgszhgc.R
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityZsTest {

    private val server = MockWebServer()
    /**
     * Order matches the protocol types 1, 2, 7 and 8 in the first test's assertion.
     */
    private val keys = listOf("privacy_agreement", "user_agreement", "sdk_list_agreement", "detailed_list_agreement")

    @Before
    fun setUp() {
        // Frames of the looping progress animation would otherwise move the clock on by themselves.
        ShadowChoreographer.setPaused(true)
        // The splash sends its requests to this base URL, so they reach the mock server.
        setMetaData("API_BASE_URL", server.url("/").toString())
    }

    @After
    fun tearDown() {
        server.shutdown()
        stopKoin()
    }

    /** In frame-sized steps: posts wait behind the animation's frames, as on a device. */
    private fun idleFor(ms: Long) = repeat((ms / 20).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }

    private fun start() = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()

    private fun startsTabsAfter(s: SplashActivityZs, ms: Long) {
        // With ms 2000, nothing has started at 1900 ms and the tabs have started by 2100 ms.
        idleFor(ms - 100)
        assertNull(shadowOf(s).nextStartedActivity)
        idleFor(200)
        val main = shadowOf(s).nextStartedActivity
        assertEquals(AlarmTabActivity::class.java.name, main.component?.className)
        // The tabs are started with tag "splash".
        assertEquals("splash", main.getStringExtra("tag"))
        assertTrue(s.isFinishing)
    }

    @Test
    fun firstStartStoresLinksAsksConsentAndGoesOnToTabs() {
        // Type 3 has no key in keys, and the assertion below shows that only the four known types
        // are stored.
        val items = listOf(1 to "p", 2 to "u", 7 to "s", 8 to "d", 3 to "x").map { """{"protocolType":${it.first},"protocolUrl":"http://h/${it.second}"}""" }
        // A Kotlin list interpolates as its toString, "[a, b]", which with these items is a valid
        // JSON array.
        server.enqueue(MockResponse().setBody("""{"code":200,"data":$items}"""))
        val s = start()
        // The last key is stored once the response has been handled, so this waits for the whole
        // response.
        assertTrue(idleUntil { PreferenceUtil.getString("detailed_list_agreement") != "" })
        assertEquals(listOf("http://h/p", "http://h/u", "http://h/s", "http://h/d"), keys.map { PreferenceUtil.getString(it) })

        val dialog = ShadowDialog.getLatestDialog() as AgreementDialog
        val content = dialog.findViewById<TextView>(R.id.agreement_content)
        val text = content.text as Spanned
        // Clicks the clickable span at the first character of the privacy title, as a tap on that
        // link would.
        text.getSpans(text.indexOf("《隐私政策》"), text.indexOf("《隐私政策》") + 1, ClickableSpan::class.java)[0].onClick(content)
        assertEquals("http://h/p", shadowOf(s).nextStartedActivity.getStringExtra(WebLauncher.EXTRA_URL))
        // Opening a link before agreeing sets this flag.
        assertTrue(PlateMmkvUtils.getBoolean("agreementDialogIsClick"))

        assertFalse(AgreementStore.isAgree())
        dialog.findViewById<View>(R.id.agreement_agree).performClick()
        assertTrue(AgreementStore.isAgree())
        idleFor(40)
        // After agreeing, a back press during the wait does not finish the splash.
        s.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        s.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertFalse(s.isFinishing)
        startsTabsAfter(s, 2000)
        val lottie = s.findViewById<LottieAnimationView>(R.id.hfsih_vfpg_uqkewy_gkqv)
        // The animation's composition arrives after a delay, so it is waited for rather than
        // checked at once.
        assertTrue(idleUntil { lottie.composition != null && lottie.isAnimating })
    }

    @Test
    fun refusedConsentClosesAndStoredConsentSkipsTheDialog() {
        val s = start()
        (ShadowDialog.getLatestDialog() as AgreementDialog).findViewById<View>(R.id.agreement_disagree).performClick()
        assertTrue(s.isFinishing)
        idleFor(5000)
        assertFalse(AgreementStore.isAgree())
        assertNull(shadowOf(s).nextStartedActivity)

        AgreementStore.saveAgreement(true)
        // Clears the recorded dialogs, so the null below means the second start showed no dialog.
        ShadowDialog.reset()
        val again = start()
        assertNull(ShadowDialog.getLatestDialog())
        startsTabsAfter(again, 2000)
    }

    @Test
    fun baiduChannelStoresFixedLinksAndLmChannelSkipsConfig() {
        AgreementStore.saveAgreement(true)
        setMetaData("CHANNEL", "baidu_store")
        val baidu = start()
        // This channel stores https links at once, and the next line shows no request reaches the
        // server.
        assertTrue(keys.all { PreferenceUtil.getString(it).startsWith("https://") })
        assertFalse(idleUntil { server.requestCount > 0 })
        startsTabsAfter(baidu, 2000)

        setMetaData("CHANNEL", "store_lm")
        // The store_lm channel waits 4000 ms instead of 2000 before starting the tabs.
        startsTabsAfter(start(), 4000)
    }

    @Test
    fun serverErrorLeavesStoredLinks() {
        keys.forEach { PreferenceUtil.set(it, "http://h/$it") }
        server.enqueue(MockResponse().setResponseCode(500))
        AgreementStore.saveAgreement(true)
        start()
        assertTrue(idleUntil { server.requestCount > 0 })
        // A condition that is never true lets the looper run for as long as idleUntil allows, so
        // the failed response is fully handled before the check.
        idleUntil { false }
        // A 500 response leaves the links stored earlier as they were.
        assertEquals(keys.map { "http://h/$it" }, keys.map { PreferenceUtil.getString(it) })
    }

    /** AdTipDialog and BaseScreen have no caller here (theirs is the ad SDK): used as one would. */
    @Test
    fun adTipTellsListenerAndScreenReleasesContainer() {
        val activity = start()
        val heard = ArrayList<String>()
        // The close icon reports onClose and the other button reports onClick, and each click
        // dismisses its dialog.
        for (id in listOf(R.id.iv_close, R.id.tv_ad_tip_fq)) {
            val dialog = AdTipDialog(activity)
            dialog.setSureListener(object : AdTipDialog.Linstener {
                override fun onClose() { heard.add("close") }
                override fun onClick() { heard.add("click") }
            })
            dialog.show()
            dialog.findViewById<View>(id).performClick()
            assertFalse(dialog.isShowing)
        }
        val container = FrameLayout(activity)
        val screen = object : BaseScreen() {
            override fun show() {
                container.addView(TextView(activity))
                callback.onShow()
            }
        }.setActivity(activity).setCallback(object : ScreenCallback {
            override fun onShow() { heard.add("show") }
            override fun onClose() {}
        }).setContainer(container)
        screen.show()
        assertEquals(listOf("close", "click", "show"), heard)
        // release empties the container and drops the activity, as the two checks below show.
        screen.release()
        assertEquals(0, container.childCount)
        assertNull(screen.activity)
    }
}
