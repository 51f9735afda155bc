/*
 * Builds the home screen by registering each tappable view through ClickUtils.doubleClick and
 * passing its action as a callback to loadInter, so navigation happens only when that callback
 * fires. One view opens a web page, one opens SettingsActivity, and five share an identical chain
 * that first calls checkPermisssion with permissionExternal and then opens TargetActivity. The
 * preference flag isFirst1 links the two lifecycle methods: initView sets it, and onResume
 * consumes it to load a native ad into one container. initView must therefore run before onResume
 * for the ad to appear.
 */
package com.app.home.fragment

import android.content.Intent
import android.graphics.Paint
import com.yh.compres.sjgszhgc.R
import com.dramenia.ui.SettingsActivity
import com.app.core.web.WebLauncher
import com.app.core.base.BaseFragment
import com.ads.loader.loadGGNative
import com.ads.loader.loadInter
import com.ads.loader.checkPermisssion
import com.ads.loader.permissionExternal
import com.common.util.ClickUtils
import com.common.util.LayoutHelper
import com.common.util.PreferenceUtil
import kotlinx.android.synthetic.main.hpeow_gceoi_pxwfwlb.*
import org.jetbrains.anko.support.v4.startActivity

class HomeFragment : BaseFragment() {

    override fun initView() {
        LayoutHelper.setMargin(requireActivity(), lcvqs_hbwck_flmmhvb)
        // Because this runs on every initView, the flag is reset each time the view is rebuilt, so
        // the native ad loads again on the next resume after each rebuild, not just once per
        // install.
        PreferenceUtil.set("isFirst1", true)
        // Or-ing keeps the existing paint flags, such as anti-aliasing.
        mpyg_eolmsd_vlldw_ksvyj.paint.flags = mpyg_eolmsd_vlldw_ksvyj.paint.flags or Paint.UNDERLINE_TEXT_FLAG
        ClickUtils.doubleClick(mpyg_eolmsd_vlldw_ksvyj, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter {
                    WebLauncher.showWeb(
                        requireActivity(),
                        "https://beian.miit.gov.cn/#/Integrated/recordQuery",
                        "备案",
                        1
                    )
                }
            }
        })
        ClickUtils.doubleClick(hartc_rjycmlm_fulrjr, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter {
                    startActivity(Intent(requireActivity(), SettingsActivity::class.java))
                }
            }
        })
        ClickUtils.doubleClick(domq_xkkegi_ifomqg_agjhl, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // All five views pass the same permission and request code 2 and lead to the same
                // TargetActivity, so a tap on any of them has the same effect. Each chain is a
                // separate copy, so changing one leaves the other four as they are.
                requireActivity().checkPermisssion(permissionExternal, 2) {
                    requireActivity().loadInter {
                        startActivity<TargetActivity>()
                    }
                }
            }
        })
        ClickUtils.doubleClick(jxxte_oxbcmxw_vceht, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().checkPermisssion(permissionExternal, 2) {
                    requireActivity().loadInter {
                        startActivity<TargetActivity>()
                    }
                }
            }
        })
        ClickUtils.doubleClick(yhrc_vjareof_wfnkfx_zrnwlz, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().checkPermisssion(permissionExternal, 2) {
                    requireActivity().loadInter {
                        startActivity<TargetActivity>()
                    }
                }
            }
        })
        ClickUtils.doubleClick(xjc_sbjg_paokp_kspobr, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().checkPermisssion(permissionExternal, 2) {
                    requireActivity().loadInter {
                        startActivity<TargetActivity>()
                    }
                }
            }
        })
        ClickUtils.doubleClick(mvbip_pgof_duketm_jotida, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().checkPermisssion(permissionExternal, 2) {
                    requireActivity().loadInter {
                        startActivity<TargetActivity>()
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The native ad is loaded only on the first resume after initView
        if (PreferenceUtil.getBoolean("isFirst1")) {
            // The flag is cleared before the load starts, so a second onResume, even one arriving
            // while the ad is still loading, does not start another load.
            PreferenceUtil.set("isFirst1", false)
            requireActivity().loadGGNative(eext_izumtwd_necty_hrtjxaj)
        }
    }

    override fun initData() {
    }

    /**
     * This must match the layout behind the synthetic import, since the view fields used in
     * initView and onResume resolve against it.
     */
    override fun setLayoutResId(): Int {
        return R.layout.hpeow_gceoi_pxwfwlb
    }

}
