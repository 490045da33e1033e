package app.widget.swipe

import com.chauthai.swipereveallayout.SwipeRevealLayout

/**
 * The swipe menu of one list row.
 */
class SwipeMenu(private val layout: SwipeRevealLayout) {

    /**
     * The true argument asks SwipeRevealLayout to animate the close.
     */
    fun closeMenu() = layout.close(true)
}
