/*
 * Binds bill rows over a section adapter built from the fragment's pages: each row's swipe layout
 * registers under a per-bill key with one adapter-wide state holder, and its delete button starts
 * DeleteBillTask.
 */
package app.bill.daily.ui

import android.view.View
import app.bill.daily.ui.model.BillListItem
import app.ui.base.bill.BillSectionAdapter
import app.widget.swipe.SwipeMenu
import app.widget.swipe.SwipeStateHolder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.jf.wifi.polarshadow.R

/**
 * The bills tab's rows: each entry row slides open to a delete button that runs DeleteBillTask.
 */
class BillListAdapter(val fragment: BillListFragment) : BillSectionAdapter(fragment.pages) {

    private val swipeState = SwipeStateHolder()

    override fun convert(holder: BaseViewHolder, item: BillListItem) {
        super.convert(holder, item)
        // Throws if a row reaches here without an account book.
        val book = item.userAccountBook!!
        val swipe = holder.getView<SwipeRevealLayout>(R.id.bill_swipe)
        swipeState.bind(swipe, "${book.billDate}/${book.id}")
        holder.getView<View>(R.id.bill_swipe_delete).setOnClickListener {
            // adapterPosition is read when the button is clicked, not when the row is bound.
            DeleteBillTask(this, SwipeMenu(swipe), holder.adapterPosition).invoke()
        }
    }
}
