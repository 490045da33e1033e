package app.bill.daily.ui.BillRecord

import java.io.Serializable
import java.math.BigDecimal

/**
 * Despite the name, this is a serializable data holder, not a UI fragment.
 */
class BillListFragment : Serializable {

    var id : Long = 0

    var billType: Int? = null

    var billTypeName: String = ""

    /**
     * Null until an amount is set; unlike BillSummary, this uses BigDecimal, not strings.
     */
    var billAmount: BigDecimal? = null

    var billName: String? = ""

    var remarks: String? = ""

    var billDate: String? = ""
}
