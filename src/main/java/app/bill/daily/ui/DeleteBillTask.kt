/*
 * Deletes one bill row from the cached month list, either a whole day group or a single entry
 * inside one, and keeps the income and expenditure totals in step by subtracting the removed
 * amounts. The task reads the row at adapterPosition from the fragment's pages and picks a branch
 * by whether it carries a dailyBillDetail. Each branch loads "billInfoList" from BillCache, edits
 * it in place, and saves it back. The fragment is then refreshed.
 */
package app.bill.daily.ui

import app.bill.daily.ui.cache.BillCache
import app.widget.swipe.SwipeMenu
import com.umeng.analytics.MobclickAgent
import java.math.BigDecimal

/**
 * Removes a bill entry from the cached bill list, subtracts its amounts from the day totals and refreshes the fragment.
 */
internal class DeleteBillTask(
    private val adapter: BillListAdapter,
    private val menuBridge: SwipeMenu,
    private val adapterPosition: Int,
) : () -> Unit {

    override fun invoke() {
        // The swipe menu is closed and the analytics event is logged before any cache work, so
        // both happen even when the cache has no list.
        menuBridge.closeMenu()
        MobclickAgent.onEvent(adapter.fragment.activity, "deleteBill")
        // A row with a dailyBillDetail stands for a whole day group; otherwise it is one
        // userAccountBook entry.
        val billObj = adapter.fragment.pages[adapterPosition]
        if (billObj.dailyBillDetail != null) {
            val linkedId = billObj.dailyBillDetail!!.id
            val billList = BillCache.getInstance().loadList("billInfoList")
            if (billList != null) {
                var isDeleted = false
                for (bill in billList) {
                    // Only the bill whose date equals chooseMonth is edited. isDeleted makes every
                    // later bill a no-op after the first match.
                    if (adapter.fragment.chooseMonth != bill.date || isDeleted) {
                        continue
                    }
                    val dayBillResList = bill.JZHomeBillBean!!.dailyBillDetailList!!
                    val totalIn = bill.JZHomeBillBean!!.totalIncomeAmount
                    val totalOut = bill.JZHomeBillBean!!.totalExpenditureAmount
                    for (child in dayBillResList) {
                        if (child.id != linkedId || isDeleted) continue
                        // Amounts are decimal strings handled as BigDecimal. For example, totalIn
                        // "100.50" minus incomeAmount "20.25" gives "80.25".
                        val incomeSum = BigDecimal(totalIn).subtract(BigDecimal(child.incomeAmount)).toString()
                        bill.JZHomeBillBean!!.totalIncomeAmount = incomeSum
                        val expSum = BigDecimal(totalOut).subtract(BigDecimal(child.expenditureAmount)).toString()
                        bill.JZHomeBillBean!!.totalExpenditureAmount = expSum
                        // Removing from the list being iterated is followed at once by break, so
                        // the loop's iterator is never advanced after the change.
                        dayBillResList.remove(child)
                        isDeleted = true
                        break
                    }
                }
                // The list is saved and the fragment refreshed even when no entry matched.
                BillCache.getInstance().saveList("billInfoList", billList)
                adapter.fragment.loading = false
                adapter.fragment.setEmpty(false)
                adapter.fragment.refreshSummary()
            }
        } else {
            // This branch expects userAccountBook to be set; the !! throws if it is null.
            val childId = billObj.userAccountBook!!.id
            val parentId = billObj.userAccountBook!!.dailyBillId
            val childPrice = billObj.userAccountBook!!.billAmount
            val systemPriceStr = billObj.userAccountBook!!.billTypeName
            val billList = BillCache.getInstance().loadList("billInfoList")
            if (billList != null) {
                var isDeleted = false
                for (bill in billList) {
                    if (adapter.fragment.chooseMonth != bill.date || isDeleted) continue
                    val dayBillResList = bill.JZHomeBillBean!!.dailyBillDetailList!!
                    for (child in dayBillResList) {
                        // The parent day group is found through the entry's dailyBillId. Its own
                        // amounts and the month totals are both reduced.
                        if (child.id != parentId || isDeleted) continue
                        val childBillResList = child.userAccountBooks!!
                        for (child2 in childBillResList) {
                            if (child2.id != childId || isDeleted) continue
                            // Only the type "收入" counts as income. Any other type is subtracted
                            // from expenditure.
                            if (systemPriceStr == "收入") {
                                // For example, incomeAmount "50" minus a price of "12.5" stores
                                // "37.5".
                                val incomeSum = BigDecimal(child.incomeAmount).subtract(BigDecimal(childPrice)).toString()
                                child.incomeAmount = incomeSum
                                val incomeSum2 = BigDecimal(bill.JZHomeBillBean!!.totalIncomeAmount).subtract(BigDecimal(childPrice)).toString()
                                bill.JZHomeBillBean!!.totalIncomeAmount = incomeSum2
                            } else {
                                val expSum = BigDecimal(child.expenditureAmount).subtract(BigDecimal(childPrice)).toString()
                                child.expenditureAmount = expSum
                                val expSum2 = BigDecimal(bill.JZHomeBillBean!!.totalExpenditureAmount).subtract(BigDecimal(childPrice)).toString()
                                bill.JZHomeBillBean!!.totalExpenditureAmount = expSum2
                            }
                            childBillResList.remove(child2)
                            isDeleted = true
                            break
                        }
                        // A day group without entries left is dropped as well
                        if (childBillResList.size == 0) {
                            // This break ends iteration over dayBillResList right after the group
                            // is removed from it.
                            dayBillResList.remove(child)
                            break
                        }
                    }
                }
                BillCache.getInstance().saveList("billInfoList", billList)
                adapter.fragment.loading = false
                adapter.fragment.setEmpty(false)
                adapter.fragment.refreshSummary()
            }
        }
    }
}
