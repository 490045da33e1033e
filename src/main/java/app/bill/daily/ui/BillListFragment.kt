package app.bill.daily.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bill.daily.ui.cache.BillCache
import app.bill.daily.ui.model.BillListItem
import app.permission.helper.click
import app.ui.base.fragment.BaseFragment
import com.chad.library.adapter.base.entity.SectionEntity
import com.daltavo.app.ui.BillEditActivity
import com.jf.wifi.polarshadow.R
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * The bills tab: one month of the stored "billInfoList", its totals and its days with their entries.
 */
class BillListFragment : BaseFragment() {

    /** A list row: a day header when checked, else one entry. */
    interface ItemType : SectionEntity {
        var isChecked: Boolean
        override val isHeader: Boolean get() = isChecked
    }

    /** The rows shown, newest day first, each day followed by its entries. */
    val pages = ArrayList<BillListItem>()

    /** The month shown, "yyyy-MM" as the stored months are keyed. */
    var chooseMonth: String = SimpleDateFormat("yyyy-MM").format(Calendar.getInstance().time)

    /** Cleared by whoever has just rewritten the stored list. */
    var loading = false

    private var adapter: BillListAdapter? = null

    override fun getLayoutId() = R.layout.bill_list

    override fun initView() {
        val list = requireView().findViewById<RecyclerView>(R.id.bill_list)
        list.layoutManager = LinearLayoutManager(context)
        adapter = BillListAdapter(this)
        adapter!!.onItemClick = BillItemClickHandler(this)
        list.adapter = adapter
        requireView().findViewById<View>(R.id.bill_add).click {
            startActivity(Intent(requireContext(), BillEditActivity::class.java))
        }
        requireView().findViewById<View>(R.id.bill_month_prev).click { stepMonth(-1) }
        requireView().findViewById<View>(R.id.bill_month_next).click { stepMonth(1) }
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        // Picks up what the editor or the detail screen changed
        if (isLoaded && !isHidden) refreshSummary()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && isLoaded) refreshSummary()
    }

    private fun stepMonth(months: Int) {
        val format = SimpleDateFormat("yyyy-MM")
        val c = Calendar.getInstance()
        c.time = format.parse(chooseMonth)!!
        c.add(Calendar.MONTH, months)
        chooseMonth = format.format(c.time)
        refreshSummary()
    }

    /** Reads the shown month from the cache and shows its totals and rows. */
    fun refreshSummary() {
        val root = view ?: return
        val month = BillCache.getInstance().loadList("billInfoList").firstOrNull { it.date == chooseMonth }?.JZHomeBillBean
        root.findViewById<TextView>(R.id.bill_month).text = chooseMonth.replace("-", "年") + "月"
        root.findViewById<TextView>(R.id.bill_month_income).text = month?.totalIncomeAmount ?: "0"
        root.findViewById<TextView>(R.id.bill_month_expense).text = month?.totalExpenditureAmount ?: "0"
        pages.clear()
        month?.dailyBillDetailList?.forEach { day ->
            pages.add(BillListItem(true, day))
            day.userAccountBooks?.forEach { pages.add(BillListItem(it)) }
        }
        adapter?.notifyDataSetChanged()
        setEmpty(pages.isEmpty())
    }

    fun setEmpty(empty: Boolean) {
        requireView().findViewById<View>(R.id.bill_list).visibility = if (empty) View.GONE else View.VISIBLE
        requireView().findViewById<View>(R.id.bill_empty).visibility = if (empty) View.VISIBLE else View.GONE
    }
}
