/*
 * Holds one row of the bill list: either a day's DailyBillDetail with its checked flag, or a
 * single UserAccountBook record, depending on which constructor is used.
 */
package app.bill.daily.ui.model

import app.bill.daily.ui.BillRecord.BillSummary
import app.bill.daily.ui.BillListFragment

/**
 * 账单列表项：日账单明细或单条账单记录
 */
class BillListItem : BillListFragment.ItemType {
    override var isChecked = false
    var userAccountBook: BillSummary.DailyBillDetail.UserAccountBook? = null
        private set
    var dailyBillDetail: BillSummary.DailyBillDetail? = null
        private set

    constructor(isChecked: Boolean, dailyBillDetail: BillSummary.DailyBillDetail){
        this.isChecked = isChecked;
        this.dailyBillDetail = dailyBillDetail
    }

    /**
     * For a single record, isChecked stays false and dailyBillDetail stays null.
     */
    constructor(userAccountBook: BillSummary.DailyBillDetail.UserAccountBook){
        this.userAccountBook = userAccountBook
    }
}
