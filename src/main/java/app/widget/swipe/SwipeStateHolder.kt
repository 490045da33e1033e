package app.widget.swipe

import com.chauthai.swipereveallayout.SwipeRevealLayout

/**
 * Keeps each list row's swipe menu open or closed by the row's id, so a layout that is bound to
 * another row shows that row's state, not the one it showed before.
 */
class SwipeStateHolder {

    var isSwipeEnabled = true

    private val shownRows = HashMap<String, SwipeRevealLayout>()
    private val openRows = HashSet<String>()

    fun bind(layout: SwipeRevealLayout, id: String) {
        // Notes the state of every row on show before this layout moves to its new row
        for ((rowId, shown) in shownRows) {
            if (shown.isOpened) openRows.add(rowId) else openRows.remove(rowId)
        }
        // Drops this layout's old row key, so one layout is never listed under two ids.
        shownRows.values.remove(layout)
        shownRows[id] = layout
        // No animation here, so a reused layout jumps straight to its new row's state.
        if (id in openRows) layout.open(false) else layout.close(false)
        layout.setLockDrag(!isSwipeEnabled)
    }
}
