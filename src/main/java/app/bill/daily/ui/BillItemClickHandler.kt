/*
 * Turns a tap on a list position into navigation to BillDetailActivity. It reads the item from the
 * fragment's pages, copies the bill's fields and the fragment's chooseMonth into Intent extras,
 * and hands an OpenBillDetailAction wrapping that Intent to loadInter on the host activity.
 */
package app.bill.daily.ui

import android.content.Intent
import com.daltavo.app.ui.BillDetailActivity
import app.permission.helper.loadInter

/**
 * 账单项点击事件处理器：点击列表项后构造账单详情页的 Intent，并交给 loadInter 处理
 */
class BillItemClickHandler(
    internal val fragment: BillListFragment
) : Function1<Int, Unit> {

    override fun invoke(position: Int) {
        val record = fragment.pages[position]
        // Items without a userAccountBook return here without navigating.
        val userAccountBook = record.userAccountBook ?: return

        var intent = Intent(fragment.context, BillDetailActivity::class.java)
        intent.putExtra("billId", userAccountBook.id)
        intent.putExtra("dailyBillId",userAccountBook.dailyBillId)
        intent.putExtra("billTypeName", userAccountBook.billTypeName)
        intent.putExtra("billName", userAccountBook.billName)
        // The amount is sent as its string form, so the receiver must read it as a String extra
        // rather than a number.
        intent.putExtra("billAmount", userAccountBook.billAmount.toString())
        intent.putExtra("billDate", userAccountBook.billDate)
        intent.putExtra("remarks", userAccountBook.remarks)
        intent.putExtra("chooseMonth", fragment.chooseMonth)

        val activity = fragment.requireActivity()

        // 跳转动作作为回调交给 loadInter
        val guideAction = OpenBillDetailAction(this, intent)
        // The detail screen opens only through this callback, so any check inside
        // loadInter can stop the navigation.
        activity.loadInter(guideAction)
    }
}
