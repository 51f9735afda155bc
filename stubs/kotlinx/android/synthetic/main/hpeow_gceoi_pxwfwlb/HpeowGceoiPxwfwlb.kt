/*
 * Stand-in for the Kotlin Android Extensions accessors (the compiler plugin is gone) of layout
 * hpeow_gceoi_pxwfwlb, as HomeFragment uses them: each finds its view in the fragment's view.
 */
package kotlinx.android.synthetic.main.hpeow_gceoi_pxwfwlb

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.yh.compres.sjgszhgc.R

val Fragment.lcvqs_hbwck_flmmhvb: View get() = view!!.findViewById(R.id.lcvqs_hbwck_flmmhvb)
val Fragment.mpyg_eolmsd_vlldw_ksvyj: TextView get() = view!!.findViewById(R.id.mpyg_eolmsd_vlldw_ksvyj)
val Fragment.hartc_rjycmlm_fulrjr: View get() = view!!.findViewById(R.id.hartc_rjycmlm_fulrjr)
val Fragment.domq_xkkegi_ifomqg_agjhl: View get() = view!!.findViewById(R.id.domq_xkkegi_ifomqg_agjhl)
val Fragment.jxxte_oxbcmxw_vceht: View get() = view!!.findViewById(R.id.jxxte_oxbcmxw_vceht)
val Fragment.yhrc_vjareof_wfnkfx_zrnwlz: View get() = view!!.findViewById(R.id.yhrc_vjareof_wfnkfx_zrnwlz)
val Fragment.xjc_sbjg_paokp_kspobr: View get() = view!!.findViewById(R.id.xjc_sbjg_paokp_kspobr)
val Fragment.mvbip_pgof_duketm_jotida: View get() = view!!.findViewById(R.id.mvbip_pgof_duketm_jotida)
val Fragment.eext_izumtwd_necty_hrtjxaj: FrameLayout get() = view!!.findViewById(R.id.eext_izumtwd_necty_hrtjxaj)
