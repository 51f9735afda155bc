/*
 * Drives the launch flow: it stores agreement page addresses, waits for agreement consent, then
 * plays a progress animation, fetches remote config and tries to show a full-screen splash
 * resource before opening AlarmTabActivity. Two asynchronous paths meet here: next() arms a
 * fallback jump to home, while getAllConfig1, callComplete and getAllConfigFinish report when
 * config is ready. isGetLASwitch and isLoaSplash record which path finished first, so loadSplash
 * is started by whichever finishes second. mHandler holds the home fallback, newHandler2 holds a
 * 10-second timeout once the splash loads, and isOpen lets openHome start the home screen at most
 * once.
 */
package com.yh.compres.sjgszhgc.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.widget.FrameLayout

import com.airbnb.lottie.LottieAnimationView
import com.androidx.basis.BasisTask
import com.androidx.basis.fore.linser.NetListener
import com.androidx.provider.callback.ClassifyListener
import com.androidx.provider.callback.ResourceCallback
import com.androidx.provider.luck.LuckWork
import com.androidx.provider.tools.LuckResult
import com.androidx.utils.PlateMmkvUtils
import com.appcore.app.AppContext
import com.store.prefs.AgreementStore
import com.alarm.ui.AlarmTabActivity
import com.alarm.ui.dialog.AgreementDialog
import com.app.core.base.BaseActivity
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import com.permission.view.PermissionDialog
import com.common.util.PreferenceUtil
import com.common.util.ChannelUtils
import com.net.api.ApiClient
import com.yh.compres.sjgszhgc.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivityZs : BaseActivity() {
    private var isRequest: Boolean = false
    private var premissDia: PermissionDialog? = null
    /**
     * Set true by getAllConfigFinish after LuckResult init succeeds; next() reads it to decide
     * whether it can load the splash itself.
     */
    private var isGetLASwitch: Boolean? = false
    private val mHandler = Handler()
    /**
     * The fallback jump to home, posted on mHandler. It is removed and reposted with different
     * delays: 4000 ms from next(), and 2000 ms after failures or when switches are off.
     */
    private val mGoMainTask = Runnable { openHome() }
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Set true by next() when config was not ready yet, so getAllConfigFinish knows it must load
     * the splash when it arrives.
     */
    private var isLoaSplash: Boolean? = false
    private var isOpen: Boolean = true
    /**
     * Set in onShow; on close it decides between opening home at once and waiting 2000 ms.
     */
    private var isShowSplash: Boolean = false
    private val newHandler2 = Handler(Looper.getMainLooper())

    override fun setLayoutId(): Int {
        return R.layout.pblgk_ewauhdb
    }

    override fun initView(savedInstanceState: Bundle?) {

        // The address request is launched asynchronously, so the agreement gate below can appear
        // before it completes.
        getAgreementList()
        agreeDialog()


    }

    private fun agreeDialog() {

        // Users who already agreed skip the dialog and go straight to config and splash.
        if (AgreementStore.isAgree()) {

            checkAndRequestPermission()

        } else {

            AgreementDialog.showAgreementDialog(
                this,
                object : AgreementDialog.AgreementCallBack {
                    override fun onAgree() {

                        BasisTask.setAgree(true)
                        AgreementStore.saveAgreement(true)
                        if (PlateMmkvUtils.getBoolean("agreementDialogIsClick")) {
                            BasisTask.uploadClickPriAgree()
                        }
                        //同意协议后初始化
                        (AppContext.CONTEXT as AppContext).initSDK()
                        checkAndRequestPermission()
                    }

                    // Declining closes this screen without ever reaching home.
                    override fun onDelay() {
                        finish()
                    }
                })
        }
    }

    private fun getAgreementList() {
        val channel = ChannelUtils.getChannel(this)
        // Channels containing this substring get fixed addresses, and the remote request is
        // skipped.
        if (channel.contains("baidu")) {
            PreferenceUtil.set(
                "privacy_agreement",
                "https://h5.examplecorp.example/protocol-config/sampleapp/add7750268b345c78d167af365bccb51.html"
            )
            PreferenceUtil.set(
                "user_agreement",
                "https://h5.examplecorp.example/protocol-config/sampleapp/4d2548a8b16841dab4a44fc65b6a3c8c.html"
            )
            PreferenceUtil.set(
                "sdk_list_agreement",
                "https://h5.examplecorp.example/protocol-config/sampleapp/422d7ea39afe448898c771c2d5652ef5.html"
            )
            PreferenceUtil.set(
                "detailed_list_agreement",
                "https://h5.examplecorp.example/protocol-config/sampleapp/30e43258fc7541edb9b37721a28d9364.html"
            )
            return
        }
        // Any exception, including a failed request, is caught and ignored, and the stored
        // addresses are then left unchanged.
        CoroutineScope(Dispatchers.Main).launch {

            try {

                    val api= ApiClient(1).service
                    val apiResponse = api.getAgreementConfig()

                    val dataAgreementBeans = apiResponse.data
                    // Preferences are updated only when the code is 200 and the data is non-null.
                    // Null items and unlisted protocolType values are ignored, and a later item of
                    // the same type overwrites an earlier one.
                    if (apiResponse.code == 200 && dataAgreementBeans != null) {
                        for (item in dataAgreementBeans) {
                            //1 隐私政策  2用户协议  7SDK列表 8详细信息
                            if(item != null && item.protocolType == 1) {
                                PreferenceUtil.set("privacy_agreement", item.protocolUrl)
                            }
                            if(item != null && item.protocolType == 2) {
                                PreferenceUtil.set("user_agreement", item.protocolUrl)
                            }
                            if(item != null && item.protocolType == 7) {
                                PreferenceUtil.set("sdk_list_agreement", item.protocolUrl)
                            }
                            if(item != null && item.protocolType == 8) {
                                PreferenceUtil.set("detailed_list_agreement", item.protocolUrl)
                            }
                        }
                    }

            } catch (e: Exception) {

            }

        }
    }

    override fun initData() {


    }

    private fun checkAndRequestPermission() {

        // The config result arrives through a callback, so which of next() and getAllConfigFinish
        // starts loadSplash depends on whether that callback has already fired.
        getAllConfig1()

        next()
    }

    fun next() {
        findViewById<LottieAnimationView>(R.id.hfsih_vfpg_uqkewy_gkqv).setImageAssetsFolder("progress/images")
        findViewById<LottieAnimationView>(R.id.hfsih_vfpg_uqkewy_gkqv)
            .setAnimation("progress/data.json")
        findViewById<LottieAnimationView>(R.id.hfsih_vfpg_uqkewy_gkqv).playAnimation()
        getAccountInfro()

        premissDia?.dismiss()
        setReportAndBj()
        // The 4000 ms fallback is armed first, so the screen still leaves even if config or splash
        // never answer.
        mHandler.postDelayed(mGoMainTask, 4000)
        // If config is ready and both switches are on, loadSplash runs and cancels the fallback.
        // If the switches are off, the fallback is shortened to 2000 ms. If config is not ready,
        // isLoaSplash becomes true and the 4000 ms fallback stays until getAllConfigFinish.
        if (isGetLASwitch!!) {
            isLoaSplash = false
            if(BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()){
                loadSplash()
            }else{
                mHandler.removeCallbacks(mGoMainTask)
                mHandler.postDelayed(mGoMainTask, 2000)
            }
        } else {
            isLoaSplash = true
        }

    }

    private fun getAccountInfro() {
        // The callback stores two key pairs under fixed preference keys, and null arguments are
        // passed straight to PreferenceUtil.set.
        KeyInfro.getAcccount(
            "sampleapp",
            false,
            "examplecorp",
            object : AccountCallBack() {
                override fun zijieInfro(ak: String?, sk: String?) {
                    PreferenceUtil.set("huoshan_ak", ak)
                    PreferenceUtil.set("huoshan_sk", sk)
                }

                override fun baiduInfro(ak: String?, sk: String?) {
                    PreferenceUtil.set("baidu_ak", ak)
                    PreferenceUtil.set("baidu_sk", sk)
                }
            })
    }

    private fun setReportAndBj() {
        BasisTask.exeTaskEventResultBoolen(null, 5)


    }



    private fun openHome() {
        // The fallback task, the 10-second timeout and onClose can all reach this, but only the
        // first call starts AlarmTabActivity and finishes.
        if (isOpen) {
            isOpen = false
            val intent = Intent(this, AlarmTabActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("tag", "splash")
            startActivity(intent)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // All three handlers are cleared so no pending openHome runs after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
        mHandler.removeCallbacksAndMessages(null)
        newHandler2.removeCallbacksAndMessages(null)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed, so the splash cannot be left with back.
        if (event!!.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun getAllConfig1() {


        var channel = ChannelUtils.getChannel(this)
        // Channels ending in "lm" skip config entirely; only the fallback armed in next() then
        // leads home.
        if (!channel.endsWith("lm")) {
            if (!isRequest) {
                BasisTask.getConfAll(object : NetListener() {
                    override fun onFinish() {
                        callComplete()
                    }
                })
            } else {
                callComplete()
            }

        }
    }

    private fun callComplete() {
        BasisTask.uploadLaunchAndBj()
        // LuckResult init needs both switches on. Otherwise, and on an init error, the fallback is
        // shortened to 2000 ms.
        if(BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()){
            LuckResult.init(applicationContext, object : ClassifyListener() {
                override fun success() {
                    getAllConfigFinish()
                }

                override fun error(msg: String?) {
                    mHandler.removeCallbacks(mGoMainTask)
                    mHandler.postDelayed(mGoMainTask, 2000)
                }
            })
        }else{
            mHandler.removeCallbacks(mGoMainTask)
            mHandler.postDelayed(mGoMainTask, 2000)
        }
    }

    private fun getAllConfigFinish() {
        isGetLASwitch = true
        // This path loads the splash only when next() has already run and deferred it; otherwise
        // next() loads it after reading isGetLASwitch.
        if (isLoaSplash!!) {
            if(BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()){
                loadSplash()
            }else{
                mHandler.removeCallbacks(mGoMainTask)
                mHandler.postDelayed(mGoMainTask, 2000)
            }

        }
    }

    private fun loadSplash(foreClosed: Int = 0) {
        // Cancelling the fallback leaves leaving the screen to the callbacks and to the 10-second
        // timeout below.
        mHandler.removeCallbacks(mGoMainTask)
        LuckWork.loadS(
            this,
            BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_ZERO)),
            findViewById<FrameLayout>(R.id.wfd_rxhq_oavqhr_lfrow), true,
            object : ResourceCallback {
                override fun onClose() {
                    newHandler2.removeCallbacksAndMessages(null)
                    // A splash that was shown and then closed opens home at once. One closed
                    // without being shown waits 2000 ms.
                    if (isShowSplash) {
                        openHome()
                    } else {
                        mHandler.postDelayed(mGoMainTask, 2000)
                    }
                }

                override fun onShow() {
                    newHandler2.removeCallbacksAndMessages(null)
                    isShowSplash = true
                }
            },
        )
        // onShow or onClose clears this timeout. If neither fires within 10000 ms, home opens.
        newHandler2.removeCallbacksAndMessages(null)
        // 超时未展示则直接进入首页
        newHandler2.postDelayed(Runnable {
            openHome()
        }, 10000)
    }
}
