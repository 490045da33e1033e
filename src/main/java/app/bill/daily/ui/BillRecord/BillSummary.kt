/*
 * Holds a serializable bill summary: overall totals plus a nullable list of per-day details, each
 * carrying its own nullable list of account book entries, with all amounts kept as strings.
 */
package app.bill.daily.ui.BillRecord

import java.io.Serializable

class BillSummary: Serializable {

    class DailyBillDetail : Serializable {

        var id : Long = 0

        var userId : Int = 0

        val createTime : String = ""

        val updateTime : String = ""

        val appSource : String = ""

        var billDate: String = ""

        var weekFlag: String = ""

        /**
         * Amounts are strings that default to "0", so callers must parse them before doing any
         * arithmetic.
         */
        var expenditureAmount = "0"

        var incomeAmount = "0"

        var userAccountBooks:MutableList<UserAccountBook>? = null

        class UserAccountBook : Serializable {
            var id : Long = 0

            var userId : Int = 0

            val createTime = ""

            val updateTime = ""

            val appSource = ""

            var dailyBillId : Long = 0

            var billDate = ""

            var billType: Int = 0

            var billTypeName: String = ""

            var billAmount: String = "0"

            var billName = ""

            var remarks = ""
        }
    }

    var totalIncomeAmount = "0"

    var totalExpenditureAmount = "0"

    /**
     * This list stays null until assigned, which is distinct from an empty list, so readers must
     * check for both.
     */
    var dailyBillDetailList:MutableList<DailyBillDetail>? = null

    var lastMonth = ""

    var nextMonth = ""

}
