/*
 * Bundles a date string with an optional BillSummary in one Serializable holder.
 */
package app.bill.daily.ui.BillRecord

import java.io.Serializable

class BillInfo : Serializable {

    var date = ""

    var JZHomeBillBean: BillSummary? = null
}
