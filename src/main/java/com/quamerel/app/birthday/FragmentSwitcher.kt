package com.quamerel.app.birthday

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Shows one fragment at a time in a container, keeping the others added but hidden.
 */
object FragmentSwitcher {

    /**
     * Hides [current] and shows [target], adding it under the tag [position] the first time.
     * Returns the fragment shown; switching to the one already shown changes nothing. The
     * transaction is committed, not run at once, so a call made right after reaches [target]
     * before its view is created.
     */
    fun switchContent(
        manager: FragmentManager?, current: Fragment?, target: Fragment?,
        containerId: Int, position: Int, allowStateLoss: Boolean
    ): Fragment? {
        if (manager == null || target == null || target === current) return current
        val transaction = manager.beginTransaction()
        if (current != null) transaction.hide(current)
        if (target.isAdded) transaction.show(target) else transaction.add(containerId, target, position.toString())
        if (allowStateLoss) transaction.commitAllowingStateLoss() else transaction.commit()
        return target
    }
}
