/*
 * Drives the feedback screen under Robolectric against a MockWebServer whose URL is written into
 * the app's meta-data before each activity is built. The first test walks the accepted path: it
 * copies the contact number from a dialog, picks a type, submits, and then reads back the request
 * the server recorded. The second test feeds invalid input and checks that the server receives no
 * request and the screen stays open.
 */
package com.dramenia.ui

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import com.net.api.idleUntil
import com.net.api.setMetaData
import com.yh.compres.sjgszhgc.R
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {

    /**
     * JUnit makes a new test-class instance per test, so each test gets its own server, and
     * tearDown shuts it down.
     */
    private val server = MockWebServer()

    @After
    fun tearDown() {
        server.shutdown()
        // Koin's context is global to the JVM, so it is stopped after each test and the next
        // test's application can start it again.
        stopKoin()
    }

    private fun open(): FeedbackActivity {
        // Must run before buildActivity so the screen's requests go to this server and not to the
        // configured host.
        setMetaData("API_BASE_URL", server.url("/").toString())
        return Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
    }

    /**
     * Types both fields and then presses submit, so every call is a full submit attempt that
     * validation can accept or refuse.
     */
    private fun FeedbackActivity.fill(content: String, phone: String) {
        findViewById<EditText>(R.id.vysp_uvftbi_jrvsd_qpuamfe).setText(content)
        findViewById<EditText>(R.id.fjaq_bekpj_ucvxvht).setText(phone)
        findViewById<View>(R.id.cman_zvgfc_flocba).performClick()
    }

    @Test
    fun contactCopiesAndSubmitSendsFeedbackToastsReplyAndCloses() {
        // The reply's message is what the screen is expected to toast on success, as checked
        // below.
        server.enqueue(MockResponse().setBody("""{"code":200,"message":"反馈成功"}"""))
        val a = open()
        // The contact row opens a dialog, and its button copies the number to the clipboard, which
        // is then read back.
        a.findViewById<View>(R.id.bdqdn_vrispt_tszdjh).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.usjw_xfpba_nennsla_gkhqrmf).performClick()
        val clip = (a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("123456789", clip.getItemAt(0).text.toString())
        // Selecting this radio button is expected to send feedbackType 3 in the request body.
        a.findViewById<RadioGroup>(R.id.dycj_sduuews_ruqwbi).check(R.id.gvv_nbrvuv_nbxc_txwd)
        // The content has a leading space and a trailing newline, six characters in all. The
        // counter shows 4/200 and the body carries "太好用了", so the content is trimmed before it is
        // counted and sent.
        a.fill(" 太好用了\n", "13812345678")
        assertEquals("4/200", a.findViewById<TextView>(R.id.nayrt_ilsvvb_vgyvp_werkqn).text.toString())
        // The reply comes back on an OkHttp thread, so the main looper is polled until the screen
        // finishes, for at most about 5 s.
        assertTrue(idleUntil { a.isFinishing })
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast())
        val body = server.takeRequest().body.readUtf8()
        assertTrue(body, body.contains("\"content\":\"太好用了\"") && body.contains("\"contactInformation\":\"13812345678\"") &&
            body.contains("\"feedbackType\":3") && body.contains("\"appSource\":\"sjgszhgc\""))
    }

    @Test
    fun refusesBadNumbersBlankContentAndOverlongText() {
        val a = open()
        // The numbers are refused for four reasons: ten digits, dashes, a second digit of 2, and a
        // letter. The phone number is passed as the assertion message so a failure names the
        // input.
        for (phone in listOf("1381234567", "138-1234-56", "12812345678", "1381234567a")) {
            a.fill("内容", phone)
            assertEquals(phone, "请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        }
        // Whitespace-only content counts as empty even though the phone number is valid.
        a.fill("  \n ", "13812345678")
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        // Typing 205 characters shows the limit toast, and the counter reads 200/200, so the text
        // is cut to 200.
        a.findViewById<EditText>(R.id.vysp_uvftbi_jrvsd_qpuamfe).setText("字".repeat(205))
        assertEquals("已达到最大输入限制", ShadowToast.getTextOfLatestToast())
        assertEquals("200/200", a.findViewById<TextView>(R.id.nayrt_ilsvvb_vgyvp_werkqn).text.toString())
        // Expected to time out: it polls the full ~5 s to show that none of the refused attempts
        // sent a request or closed the screen.
        assertFalse(idleUntil { server.requestCount > 0 || a.isFinishing })
    }
}
