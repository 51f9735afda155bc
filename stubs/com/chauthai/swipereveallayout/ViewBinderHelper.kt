/*
 * Stand-in for the SwipeRevealLayout library's ViewBinderHelper (not served from Maven): keeps
 * each row's open or closed state by id across view recycling. Only the members the app calls.
 */
package com.chauthai.swipereveallayout

class ViewBinderHelper {

    private val openIds = HashSet<String>()
    /** The layout each id is bound to now; a recycled layout moves to its new id. */
    private val layouts = HashMap<String, SwipeRevealLayout>()
    private var openOnlyOne = false

    /**
     * With true, a row that starts opening closes every other open row.
     */
    fun setOpenOnlyOne(openOnlyOne: Boolean) {
        this.openOnlyOne = openOnlyOne
    }

    /**
     * Binds layout to id and shows id's last state at once, without animation or listener calls.
     */
    fun bind(layout: SwipeRevealLayout, id: String) {
        layouts.values.remove(layout)
        layouts[id] = layout
        // No hook while restoring, so the state of the id the layout held before is kept.
        layout.setStateHook(null)
        if (openIds.contains(id)) layout.open(false) else layout.close(false)
        layout.setStateHook { state ->
            when (state) {
                SwipeRevealLayout.STATE_DRAGGING -> if (openOnlyOne) closeOthers(id)
                SwipeRevealLayout.STATE_OPENED -> {
                    openIds.add(id)
                    if (openOnlyOne) closeOthers(id)
                }
                SwipeRevealLayout.STATE_CLOSED -> openIds.remove(id)
                else -> Unit
            }
        }
    }

    /**
     * Closes id's row with animation if it is bound; an unbound row shows closed when bound again.
     */
    fun closeLayout(id: String) {
        openIds.remove(id)
        layouts[id]?.close(true)
    }

    private fun closeOthers(id: String) {
        for (other in openIds.toList()) {
            if (other != id) {
                closeLayout(other)
            }
        }
    }
}
