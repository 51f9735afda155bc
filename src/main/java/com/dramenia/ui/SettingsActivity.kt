/*
 * Runs the app's settings screen: initView wires each layout row to a click action, and initData
 * loads a native ad into a frame and makes the back image finish the screen. Most row actions run
 * inside the callback passed to loadInter. The exceptions are the push switch, which toggles
 * without waiting, and a hidden row with an empty handler. The update row starts a main-thread
 * coroutine kept in updateCheckJob, which onDestroy cancels. Both account-removal paths show a
 * toast and post the shared mGoUnTask on mHandler2 three seconds later, where local login state is
 * wiped.
 */
package com.dramenia.ui

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView

import com.androidx.utils.PlateInsideActivityUtil
import com.store.prefs.AgreementStore
import com.store.prefs.PushSettings
import com.data.bean.ConfigRequest
import com.data.bean.VersionInfo
import com.google.gson.Gson
import com.app.core.web.WebLauncher
import com.app.core.base.BaseActivity
import com.ads.loader.click
import com.ads.loader.loadGGNative
import com.ads.loader.loadInter
import com.widget.dialog.DeleteAccountDialog
import com.widget.dialog.UnregisterDialog
import com.widget.dialog.VersionUpdateDialog
import com.common.util.AppUtils
import com.common.util.ChannelUtils
import com.common.util.ClickUtils
import com.common.util.DeviceUtils2
import com.common.util.HistoryCleaner
import com.common.util.LayoutHelper
import com.common.util.PreferenceUtil
import com.common.util.ToastUtils
import com.common.util.VersionUtils
import com.umeng.analytics.MobclickAgent
import com.net.api.ApiClient
import com.yh.compres.sjgszhgc.R

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.jetbrains.anko.startActivity

/**
 * Screen inflated from the layout id returned by setLayoutId. Rows get their listeners in
 * initView, and the ad and back button are set up in initData, both overrides of BaseActivity.
 */
class SettingsActivity : BaseActivity() {

    /**
     * Created on first use and then reused, with its sure-listener set again on every open;
     * mVersionDialog instead gets a new instance each time an update is found.
     */
    var deleteUserDialog: DeleteAccountDialog? = null
    var mVersionDialog: VersionUpdateDialog? = null
    private  var notificationEnabled =  false //是否启用通知
    /**
     * First step of the two-step unregister flow, built with mode 0; agreeing opens
     * unRegistAccountDialogTwo, built with mode 1.
     */
    var unRegistAccountDialog: UnregisterDialog? = null
    private var unRegistAccountDialogTwo: UnregisterDialog? = null
    private val REQUEST_NOTIFA = 1

    private val REQUEST_BACKRUN = 2
    private val REQUEST_CODE_SET_WALLPAPER = 3
    private val RESULT_ACTION_USAGE_ACCESS_SETTINGS = 4

    private var manufacturer: String? = null

    private var wasPaused = false


    override fun setLayoutId(): Int {
        return R.layout.ytpih_fkopqzu
    }

    /**
     * Every pause stores true under both "isFirst" and "isFirst1", whatever their previous value.
     */
    override fun onPause() {
        super.onPause()
        PreferenceUtil.set( "isFirst", true)
        PreferenceUtil.set( "isFirst1", true)

    }

    /**
     * Holds only the most recent update check, because each click overwrites it, so onDestroy can
     * cancel just that one.
     */
    var updateCheckJob: Job? = null

    override fun initView(savedInstanceState: Bundle?) {
        // The row is hidden before its click handler is attached further down.
        findViewById<RelativeLayout>(R.id.hslln_pzvrb_elmu_btmgk).visibility = View.GONE
        manufacturer = DeviceUtils2.getManufacturer()
        LayoutHelper.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.joxc_rnluhbe_xhthb))
        // The label is prefixed, so a version name of 1.2.0 shows as "V 1.2.0".
        findViewById<TextView>(R.id.nxm_jgkbo_hbpkvd_wismsti).text = "V " + AppUtils.getAppVersionName()
        // The switch's selected state mirrors the stored push flag when the screen opens.
        findViewById<ImageButton>(R.id.fse_iyrl_nzgc).isSelected = PushSettings.getInstance().push
        findViewById<ImageButton>(R.id.fse_iyrl_nzgc).click {
            // The ad is shown without a callback; the switch toggles right away
            this.loadInter{ }
            // Flips the selection and then writes the new value back, so the button and
            // PushSettings stay equal: selected true becomes false and push is stored as false.
            findViewById<ImageButton>(R.id.fse_iyrl_nzgc).isSelected = !findViewById<ImageButton>(R.id.fse_iyrl_nzgc).isSelected
            PushSettings.getInstance().push = findViewById<ImageButton>(R.id.fse_iyrl_nzgc).isSelected
        }
        // Or-ing in UNDERLINE_TEXT_FLAG keeps the paint's existing flags and only adds the
        // underline.
        findViewById<AppCompatTextView>(R.id.mpyg_eolmsd_vlldw_ksvyj).paint.flags = findViewById<AppCompatTextView>(R.id.mpyg_eolmsd_vlldw_ksvyj).paint.flags or Paint.UNDERLINE_TEXT_FLAG
        ClickUtils.doubleClick(findViewById<AppCompatTextView>(R.id.mpyg_eolmsd_vlldw_ksvyj), object : ClickUtils.OnEvent{
            override fun onEventClick() {
                this@SettingsActivity.loadInter {
                    WebLauncher.showWeb(this@SettingsActivity, "https://beian.miit.gov.cn/#/Integrated/recordQuery", "备案", 1)
                }
            }
        })



        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.hslln_pzvrb_elmu_btmgk), object : ClickUtils.OnEvent{
            override fun onEventClick() {
            }
        })

        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.dzeyl_vlvulnt_hodtwy_eahy), object : ClickUtils.OnEvent{
            override fun onEventClick() {
                // Each tracked row sends its own event key to MobclickAgent before the ad step
                // starts.
                MobclickAgent.onEvent(this@SettingsActivity,"jcgx");
                this@SettingsActivity.loadInter {
                    // The request names the app source, the install channel and the config key
                    // whose value carries the version data as a JSON string.
                    val require = ConfigRequest()
                    require.appSource = "sjgszhgc"
                    require.channelName =  ChannelUtils.getChannel(this@SettingsActivity)
                    require.configKey = "version_message_info"

                    // Runs on the main dispatcher so the dialog and toasts below can touch views
                    // directly; the job is kept in updateCheckJob.
                    updateCheckJob = CoroutineScope(Dispatchers.Main).launch {
                        try {
                            // Called inside the coroutine, so any exception from the request or
                            // parsing is caught by the catch below rather than crashing the
                            // screen.
                            val response =  ApiClient(1).service.getUpdate(require)
                            val data = response.data

                            // All four guards must hold to look for an update. A response with
                            // code 500, for example, skips straight to the "already latest
                            // version" toast instead of the failure toast.
                            if (response.code == 200 && data != null && response.data?.configValue != null && response.data?.configValue!!.isNotEmpty()) {
                                val versionInfo: VersionInfo? = Gson().fromJson(response.data?.configValue, VersionInfo::class.java)

                                // Any status other than 1 also ends at the "already latest
                                // version" toast.
                                if (data.status == 1){
                                    // Incomplete version info: stay silent
                                    if (versionInfo == null || versionInfo.versionId == null) {
                                        return@launch
                                    }
                                    // Compares the installed version name with the server's
                                    // versionId; only a true result leads to the update dialog.
                                    val isUpData = VersionUtils.isUpdata(AppUtils.getAppVersionName(), versionInfo.versionId!!)
                                    if (isUpData){
                                        // The dialog receives the id, body, download URL and
                                        // mustUpdate flag; the return that follows keeps the
                                        // "already latest version" toast from also showing.
                                        mVersionDialog = VersionUpdateDialog(this@SettingsActivity, versionInfo.versionId!!, versionInfo.versionBody!!,
                                            versionInfo.downloadUrl!!, versionInfo.mustUpdate!!)
                                        mVersionDialog?.show()
                                        return@launch
                                    }
                                }

                            }
                            // Reached whenever a guard above fails or no newer version exists.
                            ToastUtils.showShort("您已是最新版本")
                        }catch (e: Exception){
                            // A failed check says so; one cancelled with the screen says nothing.
                            if (e is CancellationException) throw e
                            ToastUtils.showShort("检查更新失败，请稍后重试")
                        }

                    }

                }
            }
        })

        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.natqo_vndk_mclnjyw_hlgb), object : ClickUtils.OnEvent{
            override fun onEventClick() {
                MobclickAgent.onEvent(this@SettingsActivity,"xhys");
                this@SettingsActivity.loadInter {
                    // Opens the page by key and title; the trailing 0 differs from the 1 passed
                    // for the link above.
                    WebLauncher.showWeb(this@SettingsActivity, "user_agreement", "用户协议", 0)
                }

            }
        })

        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.pdr_pzmhwr_zoyut), object : ClickUtils.OnEvent{
            override fun onEventClick() {
                MobclickAgent.onEvent(this@SettingsActivity,"gywm");
                this@SettingsActivity.loadInter {
                    // Anko's startActivity launches AboutActivity with no extras.
                    startActivity<AboutActivity>()
                }

            }
        })
        
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.veddh_spawcoz_kwljce), object : ClickUtils.OnEvent{
            override fun onEventClick() {
                MobclickAgent.onEvent(this@SettingsActivity,"yjfk");
                this@SettingsActivity.loadInter {
                    startActivity<FeedbackActivity>()
                }
            }
        })

        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.efkt_hkdncg_nrnen), object : ClickUtils.OnEvent{
            override fun onEventClick() {
                MobclickAgent.onEvent(this@SettingsActivity,"ysxy");
                this@SettingsActivity.loadInter {
                    WebLauncher.showWeb(this@SettingsActivity, "privacy_agreement", "隐私政策", 0)
                }
            }
        })





        // With a channel such as one carrying the checked prefix plus a suffix, the unregister row
        // is hidden, but its listener below is still attached.
        var channel = ChannelUtils.getChannel(this)
        if (channel.startsWith("vivo")) {
            findViewById<RelativeLayout>(R.id.xvcma_zqqjo_ehse).visibility = View.GONE
        }
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.xvcma_zqqjo_ehse), object : ClickUtils.OnEvent{
            override fun onEventClick() {
                this@SettingsActivity.loadInter {
                    // Built once and then reused; setting the listener again on each open replaces
                    // the previous one.
                    if (unRegistAccountDialog == null) {
                        unRegistAccountDialog =  UnregisterDialog(this@SettingsActivity, 0)
                    }
                    unRegistAccountDialog!!.setSurekListen(object : UnregisterDialog.OnClickListen {
                        override fun onClickAgree() {
                            // Agreeing here only moves to the second confirmation; nothing is
                            // cleared until that one is agreed.
                            showUnRegistAccoutTwo()
                        }
                    })
                    unRegistAccountDialog!!.show()
                }
            }
        })


        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.fjjf_pnyofhl_bwopy_jeyd), object : ClickUtils.OnEvent{
            override fun onEventClick() {
                this@SettingsActivity.loadInter {
                    if (deleteUserDialog == null) {
                        deleteUserDialog =
                            DeleteAccountDialog(this@SettingsActivity)
                    }
                    deleteUserDialog!!.setSureListen(object : DeleteAccountDialog.OnClickListen {
                        override fun onClickSure() {
                            // Revoking the agreement uses the same delayed wipe as unregistering,
                            // with its own message.
                            var tip = "已撤销协议，3s后将自动退出应用"
                            var toast =
                                Toast.makeText(
                                    this@SettingsActivity,
                                    tip,
                                    Toast.LENGTH_SHORT
                                )
                            toast.show()
                            // 3 * 1000 gives a 3000 ms delay on the main looper, roughly matching
                            // the three seconds named in the toast.
                            mHandler2.postDelayed(mGoUnTask, 3 * 1000.toLong())
                        }
                    })
                    deleteUserDialog!!.show()
                }
            }
        })

        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.yny_lnky_xwmq), object : ClickUtils.OnEvent{
            override fun onEventClick() {
                this@SettingsActivity.loadInter {
                    // Called with three arguments, unlike the other pages, which pass a fourth.
                    WebLauncher.showWeb(
                        this@SettingsActivity,
                        "sdk_list_agreement",
                        "第三方SDK列表"
                    )
                }
            }
        })

        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.qwu_hgwehdb_pdljl_dymrk), object : ClickUtils.OnEvent{
            override fun onEventClick() {
                this@SettingsActivity.loadInter {
                    WebLauncher.showWeb(
                        this@SettingsActivity,
                        "detailed_list_agreement",
                        "收集个人信息明示清单"
                    )
                }
            }
        })
    }

    /**
     * Bound to the main looper, so mGoUnTask runs on the UI thread, where it can close activities.
     */
    var mHandler2: Handler = Handler(Looper.getMainLooper())
    // Clears the local account state and closes every activity
    val mGoUnTask: Runnable = Runnable {
        // Drops any other pending posts, such as a second schedule from confirming twice, so the
        // wipe runs only once.
        mHandler2.removeCallbacksAndMessages(null)
        // Resets the agreement and push flags and the login flag, token and phone, and clears
        // history, all before activities are closed.
        AgreementStore.saveAgreement(false)
        PushSettings.getInstance().push = false
        HistoryCleaner.clearHistory()
        PreferenceUtil.set( "is_login", false)
        PreferenceUtil.set( "login_token", "")
        PreferenceUtil.set( "login_phone", "")
        PlateInsideActivityUtil.getInstance().popAllActivity()

    }

    /**
     * Second unregister step: the dialog is created once, and agreeing shows the logout toast and
     * schedules mGoUnTask after 3000 ms.
     */
    fun showUnRegistAccoutTwo() {
            if (unRegistAccountDialogTwo == null) {
                unRegistAccountDialogTwo = UnregisterDialog(this, 1)
            }
            unRegistAccountDialogTwo!!.setSurekListen(object : UnregisterDialog.OnClickListen {
                override fun onClickAgree() {
                    var tip = "已注销，3s后将自动退出应用"
                    var toast =  Toast.makeText(
                        this@SettingsActivity,
                        tip,
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                    mHandler2.postDelayed(mGoUnTask, 3 * 1000.toLong())


                }
            })
            unRegistAccountDialogTwo!!.show()
    }

    /**
     * Fills the frame with a native ad through loadGGNative; the back image simply finishes this
     * activity.
     */
    override fun initData() {
        loadGGNative(this, findViewById<FrameLayout>(R.id.wfd_rxhq_oavqhr_lfrow))
        findViewById<ImageView>(R.id.apkn_vtohp_bkjfgna_gckgze).setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
        }catch (e: Exception){}
    }


    private val mHandler: Handler = Handler(Looper.getMainLooper())
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        // Cancelling stops a pending update check, so its dialog or toast does not run after the
        // screen is gone; the catch rethrows the resulting CancellationException and shows
        // nothing.
        updateCheckJob?.cancel()
    }

}
