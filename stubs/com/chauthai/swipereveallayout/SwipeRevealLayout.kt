// Stand-in for com.chauthai.swipereveallayout.SwipeRevealLayout (the SwipeRevealLayout library),
// which no registry serves: a row whose top view slides left to reveal the view behind it.
// The first child is the menu, aligned to the right edge; the last child is the main view on top.
// A drag past half the menu's width settles open on release, a shorter one settles closed; the
// listener hears the slide and, after an animated settle that changes the state, the opened or
// closed state.
package com.chauthai.swipereveallayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * The attributes go only to FrameLayout, so a drag edge set in XML has no effect in this stub,
 * unlike the library, which reads it.
 */
class SwipeRevealLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface SwipeListener {
        /** The menu has closed. */
        fun onClosed(view: SwipeRevealLayout)

        /** The menu has opened. */
        fun onOpened(view: SwipeRevealLayout)

        /** The main view moved; 0 is closed, 1 fully open. */
        fun onSlide(view: SwipeRevealLayout, slideOffset: Float)
    }

    private var listener: SwipeListener? = null
    private var lockDrag = false
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var startX = 0f
    private var dragging = false

    var isOpened = false
        private set

    private val mainView: View? get() = if (childCount > 1) getChildAt(childCount - 1) else null
    private val menuWidth: Float get() = if (childCount > 1) getChildAt(0).width.toFloat() else 0f

    fun setLockDrag(lock: Boolean) {
        lockDrag = lock
    }

    fun setSwipeListener(listener: SwipeListener?) {
        this.listener = listener
    }

    /** Opens the menu; without animation the listener is not told. */
    fun open(animate: Boolean) = settle(true, animate)

    /** Closes the menu; without animation the listener is not told. */
    fun close(animate: Boolean) = settle(false, animate)

    private fun settle(open: Boolean, animate: Boolean) {
        val main = mainView ?: return
        val changed = open != isOpened
        isOpened = open
        val target = if (open) -menuWidth else 0f
        main.animate().cancel()
        if (!animate) {
            main.translationX = target
            return
        }
        main.animate().translationX(target).setDuration(200)
            .setUpdateListener { slid() }
            .withEndAction {
                if (!changed) return@withEndAction
                if (isOpened) listener?.onOpened(this) else listener?.onClosed(this)
            }
            .start()
    }

    private fun slid() {
        val width = menuWidth
        if (width > 0) listener?.onSlide(this, -(mainView?.translationX ?: 0f) / width)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // A row set open before it had a size takes its open place now
        if (isOpened && !dragging) mainView?.translationX = -menuWidth
    }

    /** Starts a drag once the finger moves sideways past the touch slop. */
    private fun startDrag(ev: MotionEvent): Boolean {
        val dx = abs(ev.x - downX)
        if (!dragging && dx > touchSlop && dx > abs(ev.y - downY)) {
            dragging = true
            parent?.requestDisallowInterceptTouchEvent(true)
        }
        return dragging
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (lockDrag || mainView == null) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                startX = mainView!!.translationX
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> return startDrag(ev)
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val main = mainView
        if (lockDrag || main == null) return super.onTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                startX = main.translationX
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (startDrag(ev)) {
                main.translationX = (startX + ev.x - downX).coerceIn(-menuWidth, 0f)
                slid()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                // Release decides by distance alone; the library also opens on a fast fling, which
                // stays closed here if short.
                settle(-main.translationX > menuWidth / 2, true)
            }
        }
        return true
    }
}
