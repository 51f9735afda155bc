/*
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), which is not served from Maven
 * Central: only the members the app calls, on RxJava 2. It asks the platform, through a headless
 * fragment, for the permissions not yet granted and emits one combined Permission.
 */
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import io.reactivex.Observable

class RxPermissions(private val fragment: Fragment) {

    /**
     * Emits one Permission for all [permissions], granted only if every one is, then completes.
     * Those already granted are not asked for again; when all are, it emits at once.
     */
    fun requestEachCombined(vararg permissions: String): Observable<Permission> =
        Observable.create { emitter ->
            val name = permissions.joinToString(", ")
            val context = fragment.requireContext()
            val missing = permissions.filter {
                ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
            }
            if (missing.isEmpty()) {
                emitter.onNext(Permission(name, true))
                emitter.onComplete()
            } else {
                requester().request(missing.toTypedArray()) { granted ->
                    emitter.onNext(Permission(name, granted))
                    emitter.onComplete()
                }
            }
        }

    private fun requester(): PermissionRequestFragment {
        val manager = fragment.childFragmentManager
        (manager.findFragmentByTag(TAG) as? PermissionRequestFragment)?.let { return it }
        val requester = PermissionRequestFragment()
        manager.beginTransaction().add(requester, TAG).commitNow()
        return requester
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}

/** Headless fragment that asks the platform and hands back whether all were granted. */
class PermissionRequestFragment : Fragment() {
    private var callback: ((Boolean) -> Unit)? = null
    private val launcher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
            val answer = callback
            callback = null
            answer?.invoke(results.isNotEmpty() && results.values.all { it })
        }

    fun request(permissions: Array<String>, callback: (Boolean) -> Unit) {
        this.callback = callback
        launcher.launch(permissions)
    }
}
