/*
 * One test drives the mine tab of AlarmTabActivity and checks the intent each entry starts. Its
 * opens() helper clicks a view and returns the next started intent, or null if none. The filing
 * entry's WebActivity is then started to check its title and loaded page. Storage-gated entries
 * are checked first without the permission and then after a grant.
 */
package com.app.home.fragment

import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.RadioGroup
import android.widget.TextView
import com.ads.loader.permissionExternal
import com.alarm.ui.AlarmTabActivity
import com.app.core.web.WebActivity
import com.dramenia.ui.SettingsActivity
import com.yh.compres.sjgszhgc.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    @After
    fun tearDown() {
        // Each test's Application starts Koin again, which fails while the previous context still
        // runs.
        stopKoin()
    }

    @Test
    fun mineTabOpensFilingSettingsAndEntriesAfterPermission() {
        val a = Robolectric.buildActivity(AlarmTabActivity::class.java).setup().get()
        // Checking the radio button switches tabs as a user tap would.
        a.findViewById<RadioGroup>(R.id.alarm_tab_bar).check(R.id.alarm_tab_mine)
        // Runs the pending fragment transaction, so the mine tab's views exist before they are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        fun opens(id: Int) = a.findViewById<View>(id).performClick().let { shadowOf(a).nextStartedActivity }

        val web = Robolectric.buildActivity(WebActivity::class.java, opens(R.id.mpyg_eolmsd_vlldw_ksvyj)).setup().get()
        assertEquals("备案", web.findViewById<TextView>(R.id.web_title).text.toString())
        assertEquals("https://beian.miit.gov.cn/#/Integrated/recordQuery", shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        assertEquals(SettingsActivity::class.java.name, opens(R.id.hartc_rjycmlm_fulrjr).component?.className)

        // Without the storage permissions an entry asks for them and opens only once they are granted.
        assertNotEquals(TargetActivity::class.java.name, opens(R.id.domq_xkkegi_ifomqg_agjhl).component?.className)
        // The entry started nothing while the permission was missing.
        assertNull(shadowOf(a).nextStartedActivity)
        val request = shadowOf(a).lastRequestedPermission
        // The entry asks with request code 2, and that code is what opens the target once the
        // result comes back.
        assertEquals(2, request.requestCode)
        // Reports both requested permissions as granted, which makes the entry start its target.
        a.onRequestPermissionsResult(2, request.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_GRANTED })
        assertEquals(TargetActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)

        // Grants the permissions in the shadow application, so the remaining entries open at once
        // without asking.
        shadowOf(a.application).grantPermissions(*permissionExternal)
        for (id in listOf(R.id.jxxte_oxbcmxw_vceht, R.id.yhrc_vjareof_wfnkfx_zrnwlz, R.id.xjc_sbjg_paokp_kspobr, R.id.mvbip_pgof_duketm_jotida)) {
            assertEquals(TargetActivity::class.java.name, opens(id).component?.className)
        }
    }
}
