/*
 * Stand-in for the ad SDK's entry point. Ads are switched off: both switches read false, the config
 * request only calls back, reports go nowhere and decryption returns its argument (no decoder).
 */
package com.androidx.basis

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.androidx.basis.fore.ent.BasisEntry
import com.androidx.basis.fore.linser.NetListener

object BasisTask {

    /** The id of the splash ad slot, as passed to [decryption]. */
    const val BASIS_ZERO = "0"

    private var context: Context? = null
    private var agree = false

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    /** Consent to the privacy policy, given or withdrawn. */
    fun setAgree(agree: Boolean) {
        this.agree = agree
    }

    /** Would report that the policy links were opened before agreeing; there is no ad server. */
    fun uploadClickPriAgree() {}

    /** Would report a task event; with ads off no task is run, so the result is false. */
    fun exeTaskEventResultBoolen(param: Any?, type: Int): Boolean = false

    /** Fetches the ad config: there is none, so the listener is told it finished, on the main thread. */
    fun getConfAll(listener: NetListener) {
        Handler(Looper.getMainLooper()).post { listener.onFinish() }
    }

    /** Would report the launch; there is no ad server. */
    fun uploadLaunchAndBj() {}

    /** The master ad switch: off. */
    fun isTotalWOnoff(): Boolean = false

    /** The in-app ad switch: off. */
    fun isInsideLOnoff(): Boolean = false

    fun getBasisEntryByPID(pid: String): BasisEntry = BasisEntry(pid)

    /** No decoder: the argument is returned as it is. */
    fun decryption(text: String): String = text
}
