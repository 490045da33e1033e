/*
 * Saves the bill being entered or edited on the activity reached through listener.activity, and is
 * run as the no-argument callback of the save key. Each call first checks the key label and the
 * amount field, then either files a new record into the cached month list or rewrites an existing
 * record in it. Both paths read the list from BillCache under "billInfoList" and change it in
 * memory, partly directly and partly through the activity's saveBill and isMonthBefore. They then
 * write the whole list back under the same key and finish the activity. The edit path also returns
 * the changed record through the activity's result intent.
 */
package com.daltavo.app.ui

import android.widget.TextView
import app.network.update.ToastHelper
import app.bill.daily.ui.BillRecord.BillInfo
import app.bill.daily.ui.BillRecord.SingleBill
import app.bill.daily.ui.BillRecord.BillSummary
import app.bill.daily.ui.cache.BillCache
import com.jf.wifi.polarshadow.R
import com.bookkeeping.main.activity.widget.AmountEditText
import com.umeng.analytics.MobclickAgent
import java.math.BigDecimal
import kotlin.jvm.internal.Lambda

/**
 * Extends Lambda with arity 0 and implements () -> Unit, so an instance can be passed wherever a
 * no-argument callback is expected. All state it reads or changes lives on listener.activity.
 */
class SaveBillAction(val listener: BillEditActivity.SaveListener) : Lambda<Unit>(0), () -> Unit {

    /**
     * Running the object as a function and calling saveBill directly do the same work.
     */
    override fun invoke() {
        saveBill()
    }

    fun saveBill() {
        // While the key reads "=", a tap only runs calculate and relabels the key "完成". Saving
        // needs a later tap once the label is no longer "=".
        if (listener.activity.findViewById<TextView>(R.id.nqrh).text == "=") {
            listener.activity.calculate()
            listener.activity.findViewById<TextView>(R.id.nqrh).text = "完成"
        } else {
            // The "appendBill" event is logged on every save attempt, including edits and amounts
            // rejected just below.
            MobclickAgent.onEvent(listener.activity, "appendBill")
            // Rejects only the literal texts "0", "0.0", "0.00" and "0.", and any text containing
            // a minus sign. It shows a toast and leaves the activity open.
            if (listener.activity.findViewById<TextView>(R.id.mpysgx_zhxujpm).text == "0" || listener.activity.findViewById<TextView>(R.id.mpysgx_zhxujpm).text == "0.0" || listener.activity.findViewById<TextView>(R.id.mpysgx_zhxujpm).text == "0.00" || listener.activity.findViewById<TextView>(R.id.mpysgx_zhxujpm).text == "0." || listener.activity.findViewById<TextView>(R.id.mpysgx_zhxujpm).text.contains("-")) {
                ToastHelper.show("输入金额必须大于0~")
                return
            }
            // Null when the cache holds no list yet. The cast assumes any stored list holds
            // BillInfo items.
            var billInfoList = BillCache.getInstance().loadList("billInfoList") as MutableList<BillInfo>?
            var selectDate = listener.activity.selectedDate
            // The first seven characters of selectedDate form the month key that is compared with
            // each BillInfo.date. The !! throws if no date was selected.
            var monthDate = selectDate!!.substring(0,7)
            var isBefore = false
            // Only appendMode 1 creates a new record; every other value takes the edit path.
            if (listener.activity.appendMode == 1) {
                //追加账单
                if (billInfoList == null) {
                    billInfoList = ArrayList<BillInfo>()
                }
                var homeBill: BillSummary? = null
                // Every BillInfo whose date equals the month key has its summary passed to
                // saveBill. With duplicate months, homeBill ends as the last match.
                billInfoList?.forEach {
                    if (it.date.equals(monthDate)) {
                        //已有当月账单
                        homeBill = it.JZHomeBillBean
                        listener.activity.saveBill(homeBill!!)
                    }
                }
                // No month entry matched, so a new BillInfo with an empty BillSummary is built,
                // filled through saveBill, and inserted so the list keeps its month order.
                if (homeBill == null) {
                    val bill = BillInfo()
                    bill.date = monthDate
                    homeBill = BillSummary()
                    listener.activity.saveBill(homeBill!!)
                    bill.JZHomeBillBean = homeBill
                    if (billInfoList!!.size > 0) {
                        isBefore = false
                        // i counts entries until the first one for which isMonthBefore(monthDate,
                        // item.date) is true. With three entries and the first hit at the third, i
                        // is 2 and the new month is inserted at index 2, ahead of that entry. With
                        // no hit, it is appended.
                        var i = 0
                        for (item in billInfoList!!) {
                            var tempDate = item.date
                            if (listener.activity.isMonthBefore(monthDate, tempDate)) {
                                //本月账单更早一些
                                isBefore = true
                                break
                            }
                            i++
                        }
                        if (isBefore) {
                            billInfoList!!.add(i, bill)
                        } else {
                            billInfoList!!.add(bill)
                        }
                    } else {
                        billInfoList!!.add(bill)
                    }
                }
                // The whole list is written back, including a newly created one.
                BillCache.getInstance().saveList("billInfoList", billInfoList)
                listener.activity.finish()
            } else {
                //编辑修改账单
                if (billInfoList != null) {
                    val billlistCache = BillCache.getInstance().loadList("billInfoList") as MutableList<BillInfo>?
                    billlistCache?.run {
                        // 老账单被移出原日期时置为 true
                        var isBillMoved = false
                        var isBillExist = false
                        forEach {
                            // 判断是否为老账单所在的月份
                            if (listener.activity.chooseMonth.equals(it.date) && isBillExist == false) {
                                var homeBeanTemp = it.JZHomeBillBean!!
                                var billList = homeBeanTemp.dailyBillDetailList!!
                                for (dailyBill in billList) {
                                    if (dailyBill.id == listener.activity.dailyBillId && isBillExist == false) {//找到以前账单日为内存中的账单日
                                        var digitalBeans = dailyBill.userAccountBooks!!
                                        for (accountBook in digitalBeans) {
                                            if (accountBook.id == listener.activity.billId && isBillExist == false) {//找到以前账单id为内存中的账单id
                                                // The date is unchanged, so the record is updated in
                                                // place. Day and month totals become old total minus
                                                // old amount plus new amount. For example, an income
                                                // total of 100 with an old amount of 30 and a new
                                                // amount of 45 gives 115.
                                                if (listener.activity.billDate.equals(listener.activity.selectedDate)) {//选择日期和老账单日期一致
                                                    // Going through BigDecimal rewrites the entered text
                                                    // as a decimal string. Text that is not a number
                                                    // makes the constructor throw.
                                                    var billAmount = BigDecimal(listener.activity.findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString()).toString()
                                                    // Records typed "收入" adjust the income fields; any
                                                    // other type name adjusts the expenditure fields.
                                                    if (accountBook.billTypeName.equals("收入")) {
                                                        dailyBill.incomeAmount = BigDecimal(dailyBill.incomeAmount).subtract(BigDecimal(accountBook.billAmount)).add(BigDecimal(billAmount)).toString()
                                                        homeBeanTemp.totalIncomeAmount = BigDecimal(homeBeanTemp.totalIncomeAmount).subtract(BigDecimal(accountBook.billAmount)).add(BigDecimal(billAmount)).toString()
                                                    } else {
                                                        dailyBill.expenditureAmount = BigDecimal(dailyBill.expenditureAmount).subtract(BigDecimal(accountBook.billAmount)).add(BigDecimal(billAmount)).toString()
                                                        homeBeanTemp.totalExpenditureAmount = BigDecimal(homeBeanTemp.totalExpenditureAmount).subtract(BigDecimal(accountBook.billAmount)).add(BigDecimal(billAmount)).toString()
                                                    }
                                                    accountBook.billAmount = BigDecimal(listener.activity.findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString()).toString()//变更内存账单记录
                                                    accountBook.billDate = listener.activity.selectedDate as String
                                                    accountBook.billName = listener.activity.categoryName.toString()
                                                    accountBook.billType = listener.activity.entryType
                                                    accountBook.remarks = listener.activity.findViewById<AmountEditText>(R.id.jygows).text.toString()
                                                } else {//选择日期和老账单日期不一致，老账单月份删除掉该账单
                                                    // The date changed, so the old amount is taken out
                                                    // of the old day's and month's totals before the
                                                    // record is removed.
                                                    if (accountBook.billTypeName.equals("收入")) {
                                                        dailyBill.incomeAmount = BigDecimal(dailyBill.incomeAmount).subtract(BigDecimal(accountBook.billAmount)).toString()
                                                        homeBeanTemp.totalIncomeAmount = BigDecimal(homeBeanTemp.totalIncomeAmount).subtract(BigDecimal(accountBook.billAmount)).toString()
                                                    } else {
                                                        dailyBill.expenditureAmount = BigDecimal(dailyBill.expenditureAmount).subtract(BigDecimal(accountBook.billAmount)).toString()
                                                        homeBeanTemp.totalExpenditureAmount = BigDecimal(homeBeanTemp.totalExpenditureAmount).subtract(BigDecimal(accountBook.billAmount)).toString()
                                                    }
                                                    digitalBeans.remove(accountBook)//删除内存中的老账单记录
                                                    // A day left with no records is dropped from its
                                                    // month's detail list.
                                                    if (digitalBeans.size == 0) {
                                                        billList.remove(dailyBill)
                                                    }
                                                    isBillMoved = true
                                                }
                                                isBillExist = true
                                                break
                                            }
                                        }
                                        // Leaving the day loop right after removals keeps it from
                                        // iterating a list it just changed.
                                        if (isBillMoved) {
                                            isBillExist = true
                                            break
                                        }
                                    }
                                }
                            }
                        }
                        // 添加账单记录到内存
                        if (isBillMoved) {
                            var homeBean: BillSummary? = null
                            forEach {
                                if (it.date.equals(monthDate)) {//已有当月账单
                                    homeBean = it.JZHomeBillBean
                                    listener.activity.saveBill(homeBean!!)
                                }
                            }
                            if (homeBean == null) {
                                val bill = BillInfo()
                                bill.date = monthDate
                                homeBean = BillSummary()
                                listener.activity.saveBill(homeBean!!)
                                bill.JZHomeBillBean = homeBean
                                if (billlistCache.size > 0) {
                                    isBefore = false
                                    var i = 0
                                    for (item in billlistCache) {
                                        if (listener.activity.isMonthBefore(monthDate, item.date)) {
                                            isBefore = true
                                            break
                                        }
                                        i++
                                    }
                                    if (isBefore) {
                                        billlistCache.add(i, bill)
                                    } else {
                                        billlistCache.add(bill)
                                    }
                                } else {
                                    billlistCache.add(bill)
                                }
                            }
                        }
                        // Months with a null detail list are skipped. Only the first month with an
                        // empty list is removed, and breaking right after the removal stops
                        // iteration over the changed list.
                        for (item in billlistCache) {
                            if (item.JZHomeBillBean!!.dailyBillDetailList == null)
                                continue
                            if (item.JZHomeBillBean!!.dailyBillDetailList!!.size <= 0) {
                                billlistCache.remove(item)
                                break
                            }
                        }
                        BillCache.getInstance().saveList("billInfoList", billlistCache)

                        //传递修改后的单条账单记录
                        val bill = SingleBill()
                        bill.billAmount = BigDecimal(listener.activity.findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString())
                        bill.billDate = listener.activity.selectedDate
                        bill.billName = listener.activity.categoryName
                        bill.billType = listener.activity.entryType
                        bill.remarks = listener.activity.findViewById<AmountEditText>(R.id.jygows).text.toString()
                        bill.id = listener.activity.billId
                        ToastHelper.show("修改成功")
                        // The record is put on the activity's own intent, which is then returned
                        // with result code 0x64, that is 100.
                        listener.activity.intent.putExtra("singleBillBean", bill)
                        listener.activity.setResult(0x64, listener.activity.intent)
                        listener.activity.finish()
                    }
                }
            }
        }
    }
}
