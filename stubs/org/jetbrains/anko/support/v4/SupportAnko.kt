/*
 * Stand-in for Anko's support library part (org.jetbrains.anko.support.v4, no longer served), on
 * androidx Fragment: Fragment.startActivity<T>(extras).
 */
package org.jetbrains.anko.support.v4

import android.app.Activity
import androidx.fragment.app.Fragment
import org.jetbrains.anko.createIntent

/**
 * Starts activity [T] from this fragment with [params] as intent extras.
 */
inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) {
    startActivity(createIntent(requireActivity(), T::class.java, params))
}
