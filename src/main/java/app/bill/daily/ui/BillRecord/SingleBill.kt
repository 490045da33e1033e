/*
 * Holds one serializable bill entry whose amount is a nullable BigDecimal rather than a string.
 */
package app.bill.daily.ui.BillRecord

import java.io.Serializable
import java.math.BigDecimal

class SingleBill : Serializable {

    var id : Long = 0

    var billType: Int? = null

    var billTypeName: String = ""

    var billAmount: BigDecimal? = null

    var billName: String? = ""

    var remarks: String? = ""

    var billDate: String? = ""
}
