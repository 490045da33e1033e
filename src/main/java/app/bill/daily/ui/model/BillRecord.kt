package app.bill.daily.ui.model

import app.bill.daily.ui.BillRecord.BillSummary
import app.bill.daily.ui.BillListFragment

/**
 * 账单列表项：日账单明细或单条账单记录
 */
class BillRecord : BillListFragment.ItemType {
    override var isChecked = false
    var userAccountBook: BillSummary.BillItem.BillEntry? = null
        private set
    var dailyBillDetail: BillSummary.BillItem? = null
        private set

    /**
     * A detail row keeps userAccountBook null.
     */
    constructor(isChecked: Boolean, dailyBillDetail: BillSummary.BillItem){
        this.isChecked = isChecked;
        this.dailyBillDetail = dailyBillDetail
    }

    /**
     * A single bill row keeps dailyBillDetail null and isChecked false.
     */
    constructor(userAccountBook: BillSummary.BillItem.BillEntry){
        this.userAccountBook = userAccountBook
    }
}
