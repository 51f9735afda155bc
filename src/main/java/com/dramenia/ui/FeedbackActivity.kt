/*
 * Runs a feedback form that takes a text body, an 11-digit mobile number and a type picked from a
 * radio group. On submit it checks these inputs in order and hands a FeedbackRequest to the view
 * model. Any value the view model later posts to its feedback LiveData is shown as a toast and
 * closes the screen. The title comes from the optional "feedbackTitle" intent extra. A separate
 * button opens a reusable dialog that copies a fixed text to the clipboard.
 */
package com.dramenia.ui

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.api.bean.FeedbackRequest
import com.app.ui.base.BaseVmActivity
import com.common.ext.isMobileNO
import com.model.viewmodel.FeedbackViewModel
import com.common.util.AppUtils as AppInfo
import com.common.util.DeviceUtils
import com.common.util.LayoutHelper
import com.common.util.PreferenceUtil
import com.common.util.StringUtils
import com.common.util.ToastUtils
import com.yh.compres.sjgszhgc.R

import org.jetbrains.anko.textColor
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FeedbackActivity : BaseVmActivity<FeedbackViewModel>() {
    override fun initView(savedInstanceState: Bundle?) {


        // Both flags are written as true every time this screen builds its views, whatever the
        // user does afterwards.
        PreferenceUtil.set("isFirst",true)
        PreferenceUtil.set("isFirst1",true)
        LayoutHelper.setPaddingSmart(this@FeedbackActivity, findViewById<RelativeLayout>(R.id.ytwva_ciadov_lsndrfm_fngw))
        LayoutHelper.darkMode(this@FeedbackActivity,false)
        findViewById<ImageView>(R.id.qqkn_skvyegr_ryfvuve_astsblh).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.vdebv_ifgan_ofzreh).text = "意见反馈"
        // A null intent, a missing extra or an empty extra all keep the default title; only a
        // non-empty extra replaces it.
        if( intent?.getStringExtra("feedbackTitle").isNullOrEmpty()){
            findViewById<TextView>(R.id.vdebv_ifgan_ofzreh).text = "意见反馈"
        }else{
            findViewById<TextView>(R.id.vdebv_ifgan_ofzreh).text = intent?.getStringExtra("feedbackTitle")
        }

        findViewById<EditText>(R.id.vysp_uvftbi_jrvsd_qpuamfe).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // The limit toast measures the untrimmed text, so it fires on every edit while the
            // field holds 200 or more characters, deletions included, even when the trimmed
            // counter below shows fewer.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (findViewById<EditText>(R.id.vysp_uvftbi_jrvsd_qpuamfe).text.length>=200){
                    ToastUtils.showShort("已达到最大输入限制")
                }

                val content = findViewById<EditText>(R.id.vysp_uvftbi_jrvsd_qpuamfe).text.toString().trim()
                // The counter uses the trimmed length. For example, "  abc " shows "3/200" and
                // only spaces show "0/200".
                findViewById<TextView>(R.id.nayrt_ilsvvb_vgyvp_werkqn).setText("${content.length}/200")

            }

            override fun afterTextChanged(s: Editable) {

            }
        })


        findViewById<EditText>(R.id.fjaq_bekpj_ucvxvht).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })


        // Each branch stores its type code (gedez 2, bdk 1, gvv 3, ato 99), gives the checked
        // button one color and resets the other three to the second color. An id that matches no
        // branch, such as -1 after the check is cleared, leaves both the type and the colors
        // unchanged.
        findViewById<RadioGroup>(R.id.dycj_sduuews_ruqwbi).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.gedez_fsga_tzpmqqb -> {
                    feedbackType = 2
                    findViewById<RadioButton>(R.id.bdk_koamgsm_ytrrric).textColor = resources.getColor(R.color.cgzw_lxij_shmn_oxub)
                    findViewById<RadioButton>(R.id.gedez_fsga_tzpmqqb).textColor = resources.getColor(R.color.krcub_yjfd_mznubn)
                    findViewById<RadioButton>(R.id.gvv_nbrvuv_nbxc_txwd).textColor = resources.getColor(R.color.cgzw_lxij_shmn_oxub)
                    findViewById<RadioButton>(R.id.ato_iean_twkplcc_pwwvzw).textColor = resources.getColor(R.color.cgzw_lxij_shmn_oxub)
                }
                R.id.bdk_koamgsm_ytrrric -> {
                    feedbackType = 1
                    findViewById<RadioButton>(R.id.bdk_koamgsm_ytrrric).textColor = resources.getColor(R.color.krcub_yjfd_mznubn)
                    findViewById<RadioButton>(R.id.gedez_fsga_tzpmqqb).textColor = resources.getColor(R.color.cgzw_lxij_shmn_oxub)
                    findViewById<RadioButton>(R.id.gvv_nbrvuv_nbxc_txwd).textColor = resources.getColor(R.color.cgzw_lxij_shmn_oxub)
                    findViewById<RadioButton>(R.id.ato_iean_twkplcc_pwwvzw).textColor = resources.getColor(R.color.cgzw_lxij_shmn_oxub)
                }
                R.id.gvv_nbrvuv_nbxc_txwd -> {
                    feedbackType = 3
                    findViewById<RadioButton>(R.id.bdk_koamgsm_ytrrric).textColor = resources.getColor(R.color.cgzw_lxij_shmn_oxub)
                    findViewById<RadioButton>(R.id.gedez_fsga_tzpmqqb).textColor = resources.getColor(R.color.cgzw_lxij_shmn_oxub)
                    findViewById<RadioButton>(R.id.gvv_nbrvuv_nbxc_txwd).textColor = resources.getColor(R.color.krcub_yjfd_mznubn)
                    findViewById<RadioButton>(R.id.ato_iean_twkplcc_pwwvzw).textColor = resources.getColor(R.color.cgzw_lxij_shmn_oxub)
                }
                R.id.ato_iean_twkplcc_pwwvzw -> {
                    feedbackType = 99
                    findViewById<RadioButton>(R.id.bdk_koamgsm_ytrrric).textColor = resources.getColor(R.color.cgzw_lxij_shmn_oxub)
                    findViewById<RadioButton>(R.id.gedez_fsga_tzpmqqb).textColor = resources.getColor(R.color.cgzw_lxij_shmn_oxub)
                    findViewById<RadioButton>(R.id.gvv_nbrvuv_nbxc_txwd).textColor =resources.getColor(R.color.cgzw_lxij_shmn_oxub)
                    findViewById<RadioButton>(R.id.ato_iean_twkplcc_pwwvzw).textColor = resources.getColor(R.color.krcub_yjfd_mznubn)
                }
            }
        }
        findViewById<ImageView>(R.id.qqkn_skvyegr_ryfvuve_astsblh).setOnClickListener {
            finish()
        }
        // Checks run in this order: the raw contact text must have exactly 11 characters, then
        // pass isMobileNO, and only then is the content checked. For example, a 10-digit number
        // gets the phone toast even when the content is empty.
        findViewById<TextView>(R.id.cman_zvgfc_flocba).setOnClickListener {
            if (findViewById<EditText>(R.id.fjaq_bekpj_ucvxvht).text.toString().length==11) {
                if (isMobileNO(findViewById<EditText>(R.id.fjaq_bekpj_ucvxvht).text.toString())){
                    // By this point the contact already has 11 characters, so this branch can only
                    // fail on content that is empty after trimming, or on a contact made entirely
                    // of characters at or below a space.
                    if (StringUtils.isEmpty(findViewById<EditText>(R.id.vysp_uvftbi_jrvsd_qpuamfe).text.toString().trim { it <= ' ' })||StringUtils.isEmpty( findViewById<EditText>(R.id.fjaq_bekpj_ucvxvht).text.toString().trim { it <= ' ' })||findViewById<EditText>(R.id.fjaq_bekpj_ucvxvht).text.toString().length != 11) {
                        ToastUtils.showShort("反馈内容或者联系人不能为空")
                    } else {
                        // feedbackType is read at submit time, so it holds the last radio choice,
                        // or 1 if the user never changed the selection.
                        val request = FeedbackRequest()
                        request.appSource = "sjgszhgc"
                        request.appVersion = AppInfo.getAppVersionName()
                        request.deviceId = DeviceUtils.getUniqueDeviceId()
                        // trim { it <= ' ' } strips spaces and control characters below a space
                        // from both ends, which is a different set from the default trim(), which
                        // uses isWhitespace.
                        request.content = findViewById<EditText>(R.id.vysp_uvftbi_jrvsd_qpuamfe).text.toString().trim { it <= ' ' }
                        request.contactInformation = findViewById<EditText>(R.id.fjaq_bekpj_ucvxvht).text.toString().trim { it <= ' ' }
                        request.feedbackType = feedbackType
                        mViewModel.getFeedback(request)
                    }
                }else{
                    ToastUtils.showShort("请输入正确的手机号码")
                }
            }else{
                ToastUtils.showShort("请输入正确的手机号码")
            }
            
        }
        findViewById<TextView>(R.id.bdqdn_vrispt_tszdjh).setOnClickListener {
            showContact()
        }
    }

    /**
     * The starting value 1 matches the code set by the bdk_koamgsm_ytrrric branch, so an untouched
     * form submits as type 1.
     */
    var feedbackType = 1
    override fun initData() {
    }

    /**
     * The view model comes from Koin's getViewModel, so it is tied to this activity's
     * ViewModelStore.
     */
    override fun initVM(): FeedbackViewModel = getViewModel<FeedbackViewModel>()


    override fun setLayoutId(): Int = R.layout.zeoi_jtlyzbn


    /**
     * Any posted value, whatever its text, is shown as a toast and then closes the screen.
     */
    override fun startObserve() {
        mViewModel.feedback.observe(this) {
            ToastUtils.showShort(it)
            finish()
        }
    }

    /**
     * The dialog is created on the first call and reused after that. setContentView runs on every
     * call, so the listeners are bound again to freshly inflated views each time.
     */
    private var mDialog: Dialog? = null
    private fun showContact() {
        if (mDialog == null) {
            mDialog = Dialog(this, R.style.rrox_biyhldu_yqxr_cilgz)
        }
        mDialog!!.setContentView(R.layout.zmrhb_twfnij)
        mDialog!!.findViewById<View>(R.id.rkfd_xfot_lcomjs)
            .setOnClickListener { mDialog!!.dismiss() }
        // Copying sets a plain-text clip labelled "Label" as the primary clip and confirms with a
        // toast shown through the application context. The dialog stays open afterwards.
        mDialog!!.findViewById<View>(R.id.usjw_xfpba_nennsla_gkhqrmf)
            .setOnClickListener {
                //获取剪贴板管理器：
                val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
// 创建普通字符型ClipData
                val mClipData = ClipData.newPlainText(
                    "Label",
                    "123456789"
                )
// 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData)
                Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
            }
        // A tap outside the dialog dismisses it, in the same way as the close view does.
        mDialog!!.setCanceledOnTouchOutside(true)
        mDialog!!.show()
    }

}
