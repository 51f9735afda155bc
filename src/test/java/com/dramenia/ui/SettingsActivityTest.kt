/*
 * Exercises the settings screen: the version label, the push switch, the agreement rows that open
 * WebActivity, the feedback and about pages, the update check against a MockWebServer, and account
 * unregistering or consent revoking. Unregistering and revoking wipe stored state and close open
 * screens. Robolectric's paused main looper is advanced with idleFor to reach delayed work, and
 * idleUntil polls for replies that arrive on OkHttp threads. Stored values are seeded before the
 * activity is built.
 */
package com.dramenia.ui

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.alarm.ui.AlarmTabActivity
import com.app.core.web.WebActivity
import com.common.util.PreferenceUtil
import com.jalrovia.ui.notebook.NotebookBean
import com.jalrovia.ui.notebook.NotebookRepository
import com.net.api.idleUntil
import com.net.api.setMetaData
import com.store.prefs.AgreementStore
import com.store.prefs.PushSettings
import com.widget.dialog.DeleteAccountDialog
import com.widget.dialog.UnregisterDialog
import com.widget.dialog.VersionUpdateDialog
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Moves the paused main looper's clock forward, running every task due within that many
     * milliseconds.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun open() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    @Test
    fun rowsShowVersionStorePushAndOpenPages() {
        val links = mapOf(R.id.natqo_vndk_mclnjyw_hlgb to "user_agreement", R.id.efkt_hkdncg_nrnen to "privacy_agreement",
            R.id.yny_lnky_xwmq to "sdk_list_agreement", R.id.qwu_hgwehdb_pdljl_dymrk to "detailed_list_agreement")
        links.values.forEach { PreferenceUtil.set(it, "http://h/$it") }
        val a = open()
        // The settings row shows "V 1.0.0" with a space, while the about page below shows "V1.0.0"
        // without one.
        assertEquals("V 1.0.0", a.findViewById<TextView>(R.id.nxm_jgkbo_hbpkvd_wismsti).text.toString())
        val push = a.findViewById<View>(R.id.fse_iyrl_nzgc)
        push.performClick()
        // One click turns push on in both the view's selected state and PushSettings, and a second
        // click turns both off.
        assertTrue(push.isSelected && PushSettings.getInstance().push)
        push.performClick()
        assertFalse(push.isSelected || PushSettings.getInstance().push)

        // Clicks the row and returns the intent it started; nextStartedActivity consumes the
        // intent, so each call sees only the latest launch.
        fun opens(id: Int) = a.findViewById<View>(id).performClick().let { shadowOf(a).nextStartedActivity }
        links.forEach { (id, key) ->
            val web = Robolectric.buildActivity(WebActivity::class.java, opens(id)).setup().get()
            assertEquals("http://h/$key", shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        }
        assertEquals(FeedbackActivity::class.java.name, opens(R.id.veddh_spawcoz_kwljce).component?.className)
        val about = Robolectric.buildActivity(AboutActivity::class.java, opens(R.id.pdr_pzmhwr_zoyut)).setup().get()
        assertEquals("V1.0.0", about.findViewById<TextView>(R.id.nxm_jgkbo_hbpkvd_wismsti).text.toString())
        a.findViewById<View>(R.id.apkn_vtohp_bkjfgna_gckgze).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun updateCheckNewerSameAndServerDown() {
        // The server is local to this test because it is shut down partway through to simulate the
        // server being down.
        val server = MockWebServer()
        setMetaData("API_BASE_URL", server.url("/").toString())
        val a = open()
        val row = a.findViewById<View>(R.id.dzeyl_vlvulnt_hodtwy_eahy)
        // configValue is itself a JSON string nested inside the reply, so its quotes are escaped;
        // only versionId changes between replies.
        fun reply(v: String) = server.enqueue(MockResponse().setBody("""{"code":200,"data":{"status":1,"configValue":
            "{\"versionId\":\"$v\",\"versionBody\":\"new\",\"downloadUrl\":\"http://d\",\"mustUpdate\":false}"}}"""))

        // 1.0.10 is newer than the installed 1.0.0 because the last part compares as 10 against 0,
        // so the update dialog is expected.
        reply("1.0.10")
        row.performClick()
        assertTrue(idleUntil { ShadowDialog.getLatestDialog() is VersionUpdateDialog })
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("V1.0.10", dialog.findViewById<TextView>(R.id.settings_update_version).text.toString())
        // The request is expected to ask for the version_message_info config key.
        assertTrue(server.takeRequest().body.readUtf8().contains("\"configKey\":\"version_message_info\""))
        // Confirming starts a view intent on downloadUrl and dismisses the dialog.
        dialog.findViewById<View>(R.id.settings_update_sure).performClick()
        assertEquals("http://d", shadowOf(a).nextStartedActivity.dataString)
        assertFalse(dialog.isShowing)

        // The same version as installed is expected to toast "already latest" and open no second
        // dialog, which the shown-dialog count of 1 confirms.
        reply("1.0.0")
        idleFor(600)
        row.performClick()
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "您已是最新版本" })
        assertEquals(1, ShadowDialog.getShownDialogs().size)

        // With the server gone the request fails, and the failure toast is expected instead; the
        // toast history is reset first.
        server.shutdown()
        ShadowToast.reset()
        idleFor(600)
        row.performClick()
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "检查更新失败，请稍后重试" })
    }

    @Test
    fun unregisterAsksTwiceThenClearsStateAndClosesAll() {
        // Seeds every kind of state that unregistering is expected to clear: agreement, push,
        // login flag, token and one note.
        AgreementStore.saveAgreement(true)
        PushSettings.getInstance().push = true
        PreferenceUtil.set("is_login", true)
        PreferenceUtil.set("login_token", "t")
        NotebookRepository.insertNotebook(NotebookBean(1, title = "n"))
        // Kept open only so the test can check that unregistering finishes other screens as well
        // as settings.
        val tabs = Robolectric.buildActivity(AlarmTabActivity::class.java).setup().get()
        val a = open()
        a.findViewById<View>(R.id.xvcma_zqqjo_ehse).performClick()
        // Unregistering asks twice: the first dialog's title is "注销账号" and the second's is "再次确认",
        // and each is confirmed in turn.
        for (title in listOf("注销账号", "再次确认")) {
            val d = ShadowDialog.getLatestDialog() as UnregisterDialog
            assertEquals(title, d.findViewById<TextView>(R.id.settings_unregister_title).text.toString())
            d.findViewById<View>(R.id.settings_unregister_sure).performClick()
        }
        // 2900 ms after the second confirm nothing is cleared yet; after 200 ms more, 3100 ms in
        // all, everything is, so the wipe runs on a delay between those times.
        idleFor(2900)
        assertTrue(AgreementStore.isAgree())
        idleFor(200)
        assertFalse(AgreementStore.isAgree() || PushSettings.getInstance().push || PreferenceUtil.getBoolean("is_login"))
        // The token reads back as an empty string, not a leftover value.
        assertEquals("", PreferenceUtil.getString("login_token"))
        assertTrue(NotebookRepository.getNotebookList().isEmpty())
        assertTrue(a.isFinishing && tabs.isFinishing)

        // Revoking consent asks once and clears the same way; vivo channels have no unregister row.
        AgreementStore.saveAgreement(true)
        val b = open()
        // The revoke row shows a single DeleteAccountDialog, and one confirm followed by 3000 ms
        // clears the agreement and finishes the screen.
        b.findViewById<View>(R.id.fjjf_pnyofhl_bwopy_jeyd).performClick()
        (ShadowDialog.getLatestDialog() as DeleteAccountDialog).findViewById<View>(R.id.settings_revoke_sure).performClick()
        idleFor(3000)
        assertFalse(AgreementStore.isAgree())
        assertTrue(b.isFinishing)
        // After the channel is set to vivo_store, a newly built settings screen hides the
        // unregister row.
        setMetaData("CHANNEL", "vivo_store")
        assertEquals(View.GONE, open().findViewById<View>(R.id.xvcma_zqqjo_ehse).visibility)
    }
}
