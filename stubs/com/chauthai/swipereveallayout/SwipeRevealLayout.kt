/*
 * Stand-in for the SwipeRevealLayout library's SwipeRevealLayout (not served from Maven): a row
 * whose top view is dragged sideways to reveal a menu behind it. Only the members the app calls,
 * plus the state hook ViewBinderHelper needs.
 */
package com.chauthai.swipereveallayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Holds two children: the first is the menu, laid at the right edge behind; the second is the
 * main view on top, dragged left by up to the menu's width to open and back right to close.
 * Opening or closing by drag or with animation reports to the SwipeListener; open(false) and
 * close(false) only set the state, as when a recycled row is bound.
 */
class SwipeRevealLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewGroup(context, attrs) {

    interface SwipeListener {
        fun onClosed(view: SwipeRevealLayout)
        fun onOpened(view: SwipeRevealLayout)
        fun onSlide(view: SwipeRevealLayout, slideOffset: Float)
    }

    companion object {
        const val STATE_CLOSED = 0
        const val STATE_OPENED = 1
        const val STATE_DRAGGING = 2
    }

    private var opened = false
    private var lockDrag = false
    /** Set while a drag is stopped on purpose, so the stop reports nothing. */
    private var silent = false
    private var swipeListener: SwipeListener? = null
    private var stateHook: ((Int) -> Unit)? = null
    private var downX = 0f
    private var downY = 0f
    private val minFlingVelocity = ViewConfiguration.get(context).scaledMinimumFlingVelocity

    private val dragHelper: ViewDragHelper = ViewDragHelper.create(this, 1.0f, DragCallback())

    /** Steps a running settle once a frame until it ends. */
    private val settler = object : Runnable {
        override fun run() {
            if (dragHelper.continueSettling(false)) {
                ViewCompat.postOnAnimation(this@SwipeRevealLayout, this)
            }
        }
    }

    val isOpened: Boolean
        get() = opened

    fun setLockDrag(lock: Boolean) {
        lockDrag = lock
    }

    fun setSwipeListener(listener: SwipeListener?) {
        swipeListener = listener
    }

    /**
     * For ViewBinderHelper: told STATE_DRAGGING when a drag starts, STATE_OPENED and STATE_CLOSED
     * when the layout settles in a new state (also after open(false) and close(false)).
     */
    fun setStateHook(hook: ((Int) -> Unit)?) {
        stateHook = hook
    }

    fun open(animation: Boolean) {
        moveTo(true, animation)
    }

    fun close(animation: Boolean) {
        moveTo(false, animation)
    }

    private val mainView: View?
        get() = if (childCount >= 2) getChildAt(1) else null

    private val menuWidth: Int
        get() = if (childCount >= 2) getChildAt(0).width else 0

    private val closedLeft: Int
        get() = paddingLeft

    private val openLeft: Int
        get() = paddingLeft - menuWidth

    private fun moveTo(open: Boolean, animation: Boolean) {
        val main = mainView
        if (animation && main != null && isLaidOut && menuWidth > 0) {
            removeCallbacks(settler)
            if (dragHelper.smoothSlideViewTo(main, if (open) openLeft else closedLeft, main.top)) {
                ViewCompat.postOnAnimation(this, settler)
            } else {
                settleState()
            }
            return
        }
        stopDrag()
        val changed = opened != open
        opened = open
        if (main != null) {
            main.offsetLeftAndRight((if (open) openLeft else closedLeft) - main.left)
        }
        requestLayout()
        if (changed) {
            stateHook?.invoke(if (open) STATE_OPENED else STATE_CLOSED)
        }
    }

    private fun stopDrag() {
        removeCallbacks(settler)
        if (dragHelper.viewDragState != ViewDragHelper.STATE_IDLE) {
            silent = true
            dragHelper.abort()
            silent = false
        }
    }

    /** Takes the state the main view rests in and reports a change. */
    private fun settleState() {
        val main = mainView ?: return
        val nowOpened = when (main.left) {
            closedLeft -> false
            openLeft -> true
            else -> return
        }
        if (nowOpened == opened) return
        opened = nowOpened
        stateHook?.invoke(if (opened) STATE_OPENED else STATE_CLOSED)
        if (opened) swipeListener?.onOpened(this) else swipeListener?.onClosed(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = 0
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            width = max(width, child.measuredWidth)
            height = max(height, child.measuredHeight)
        }
        val rowWidth = View.resolveSize(
            max(width + paddingLeft + paddingRight, suggestedMinimumWidth), widthMeasureSpec
        )
        val rowHeight = View.resolveSize(
            max(height + paddingTop + paddingBottom, suggestedMinimumHeight), heightMeasureSpec
        )
        setMeasuredDimension(rowWidth, rowHeight)
        // Children that match the parent's height fill the row, so the menu is as tall as the
        // main view.
        val innerHeight = rowHeight - paddingTop - paddingBottom
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.layoutParams.height == LayoutParams.MATCH_PARENT && child.measuredHeight != innerHeight) {
                child.measure(
                    ViewGroup.getChildMeasureSpec(widthMeasureSpec, paddingLeft + paddingRight, child.layoutParams.width),
                    MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY)
                )
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (childCount < 2) return
        val menu = getChildAt(0)
        val main = getChildAt(1)
        val right = r - l - paddingRight
        menu.layout(right - menu.measuredWidth, paddingTop, right, paddingTop + menu.measuredHeight)
        // A drag or settle in progress keeps its place; otherwise the state decides.
        val left = when {
            dragHelper.viewDragState != ViewDragHelper.STATE_IDLE -> main.left
            opened -> paddingLeft - menu.measuredWidth
            else -> paddingLeft
        }
        main.layout(left, paddingTop, left + main.measuredWidth, paddingTop + main.measuredHeight)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (lockDrag) return super.onInterceptTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
            }
            // A mostly vertical move is left to the list.
            MotionEvent.ACTION_MOVE -> if (abs(ev.y - downY) > abs(ev.x - downX)) return false
        }
        return dragHelper.shouldInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (lockDrag) return super.onTouchEvent(event)
        dragHelper.processTouchEvent(event)
        return true
    }

    private inner class DragCallback : ViewDragHelper.Callback() {

        override fun tryCaptureView(child: View, pointerId: Int): Boolean =
            !lockDrag && child === mainView

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int =
            max(openLeft, min(left, closedLeft))

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int = child.top

        override fun getViewHorizontalDragRange(child: View): Int = menuWidth

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val open = when {
                xvel < -minFlingVelocity -> true
                xvel > minFlingVelocity -> false
                else -> releasedChild.left < closedLeft - menuWidth / 2
            }
            if (dragHelper.settleCapturedViewAt(if (open) openLeft else closedLeft, releasedChild.top)) {
                ViewCompat.postOnAnimation(this@SwipeRevealLayout, settler)
            }
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            if (silent) return
            if (dragHelper.viewDragState == ViewDragHelper.STATE_DRAGGING) {
                // Once the row moves sideways, the list must not take the gesture.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            val width = menuWidth
            if (width > 0) {
                swipeListener?.onSlide(this@SwipeRevealLayout, (closedLeft - left).toFloat() / width)
            }
        }

        override fun onViewDragStateChanged(state: Int) {
            if (silent) return
            when (state) {
                ViewDragHelper.STATE_DRAGGING -> stateHook?.invoke(STATE_DRAGGING)
                ViewDragHelper.STATE_IDLE -> settleState()
            }
        }
    }
}
