package app.bill.daily.ui

import android.content.Intent

/**
 * Opens the screen of a tapped bill row; BillItemClickHandler runs it through the interstitial gate.
 */
class OpenBillDetailAction(private val handler: BillItemClickHandler, private val intent: Intent) : () -> Unit {

    /**
     * Launches through the fragment held by the handler.
     */
    override fun invoke() {
        handler.fragment.startActivity(intent)
    }
}
