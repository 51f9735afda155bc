package com.dramenia.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.core.base.BaseActivity
import com.common.util.AppUtils as AppInfo
import com.common.util.LayoutHelper
import com.yh.compres.app.R

class AboutActivity : BaseActivity() {

    /**
     * Layout resource id handed to the base activity for this screen.
     */
    override fun setLayoutId(): Int = R.layout.tolfhb_cfwturr

    override fun initView(savedInstanceState: Bundle?) {
        // The image acts as a back control: tapping it closes this activity with finish().
        findViewById<ImageView>(R.id.qqkn_skvyegr_ryfvuve_astsblh).setOnClickListener { finish() }
    }

    override fun initData() {
        LayoutHelper.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.ytwva_ciadov_lsndrfm_fngw))
        LayoutHelper.darkMode(this, false)

        // The title is a fixed string in code, not a string resource.
        findViewById<TextView>(R.id.vdebv_ifgan_ofzreh).text = "关于我们"
        // Prefixes "V" to the app's version name, so a version name of 2.3.1 shows as V2.3.1.
        findViewById<TextView>(R.id.nxm_jgkbo_hbpkvd_wismsti).text = "V${AppInfo.getAppVersionName()}"
    }
}
