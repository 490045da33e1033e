/*
 * Shows the stored countdown events in a list, with a header that counts down to the soonest
 * future event. initView sets up CountdownAdapter in a RecyclerView and wires the row buttons:
 * edit, delete after a confirm dialog, and archive, each run inside loadInter. Delete and archive
 * change CountdownStore and then call updateList. onResume also calls updateList, so the list and
 * header are rebuilt from the store each time the fragment resumes. initView sets the isFirst5
 * flag, so loadNative runs only on the first resume after it.
 */
package com.fentedor.msnfmsg.countdown

import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.countdown.CountDownTextView
import app.ui.base.fragment.BaseFragment
import app.permission.helper.loadInter
import app.network.update.SettingsStore
import app.permission.helper.loadNative
import app.ui.bill.list.adapter.CountdownAdapter
import com.gyf.immersionbar.ImmersionBar
import app.bill.feature.countdown.model.CountdownEvent
import app.bill.feature.countdown.data.CountdownStore
import app.bill.CountdownDeleteDialog
import app.network.update.DateFormatter
import app.permission.helper.click
import com.jf.wifi.polarshadow.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class CountdownFragment : BaseFragment() {

    override fun initView() {
        SettingsStore.put("isFirst5",true)
        ImmersionBar.setTitleBar(requireActivity(),requireView().findViewById<View>(R.id.feagq))
        // Vertical scrolling is turned off so that the enclosing NestedScrollView does the
        // scrolling for the list.
        val layoutManager: LinearLayoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        requireView().findViewById<RecyclerView>(R.id.gjjq).layoutManager = layoutManager

        adapter = CountdownAdapter()
        requireView().findViewById<RecyclerView>(R.id.gjjq).adapter = adapter
        requireView().findViewById<ImageView>(R.id.xkzibg_ouwa).click {
            requireActivity().loadInter {
                CountdownEditActivity.start(requireActivity(), CountdownEvent())
            }
        }
        // Each child click first looks up the row's CountdownEvent by position. Every action runs
        // inside loadInter's callback, so it happens only when that callback is invoked.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val bean: CountdownEvent = adapter.getItem(position) as CountdownEvent
            when (view.id) {
                R.id.bill_content -> {
                    requireActivity().loadInter {
                        CountdownEditActivity.start(requireActivity(), bean)
                        this.adapter?.selectedBill?.text = bean.id.toString()
                    }
                }
                R.id.bill_delete -> {
                    requireActivity().loadInter {
                        val deleteDialog = CountdownDeleteDialog(requireActivity())
                        deleteDialog.setListener(object : CountdownDeleteDialog.OnDeleteListener {
                            // The event is removed only when the dialog reports a delete.
                            // updateList then re-reads the store and resets the header and the
                            // empty view.
                            override fun delete() {
                                CountdownStore.remove(bean)
                                updateList()
                                this@CountdownFragment.adapter?.selectedBill?.text = bean.id.toString()
                            }
                        })
                        deleteDialog.show()
                    }
                }
                R.id.bill_complete -> {
                    requireActivity().loadInter {
                        CountdownStore.archive(bean)
                        updateList()
                        this.adapter?.selectedBill?.text = bean.id.toString()
                    }
                }
            }
        }
        // A row swiped open asks the same delete confirm as its delete button
        adapter?.callback = object : CountdownAdapter.OnDeleteClickListener {
            override fun onDeleteClick(id: Int?) {
                // indexOfFirst gives -1 when no row has this id, and the safe call skips the click
                // if no view comes back. A matching click goes through the bill_delete branch
                // above.
                val position = adapter!!.data.indexOfFirst { it.id == id }
                adapter!!.getViewByPosition(position, R.id.bill_delete)?.performClick()
            }
        }
    }

    override fun getLayoutId() = R.layout.lyzpfs_wwpsopc

    private var adapter: CountdownAdapter? = null


    /**
     * This pattern matches the strings the comparator in updateList builds from year, month and
     * day. It is used only to order events by date.
     */
    private var dateFormat = SimpleDateFormat("yyyy年MM月dd日")

    // Milliseconds from now until the start (midnight) of the given yyyy-MM-dd date.
    @SuppressLint("SimpleDateFormat")
    private fun daysUntil(endString: String): Long {
        // Example: if the end day is tomorrow and it is now 18:00, the result is 6 h, or
        // 21,600,000 ms. From midnight of the end day onward the result is zero or negative.
        val date = Date(System.currentTimeMillis())
        val todayCalendar: Calendar = Calendar.getInstance()
        todayCalendar.time = date
        val endDate = SimpleDateFormat("yyyy-MM-dd").parse(endString)
        val endCalendar = Calendar.getInstance()
        endCalendar.time = endDate
        // The time fields are cleared so the target is the start of the end day, whatever time
        // parsing produced.
        endCalendar[Calendar.HOUR_OF_DAY] = 0
        endCalendar[Calendar.MINUTE] = 0
        endCalendar[Calendar.SECOND] = 0
        endCalendar[Calendar.MILLISECOND] = 0
        return endCalendar.time.time - todayCalendar.time.time
    }

    @SuppressLint("SetTextI18n")
    private fun updateList() {
        val bills = CountdownStore.all()
        // A non-empty store shows the scroll content and hides rrnul; an empty store does the
        // reverse.
        if (bills.size > 0) {
            requireView().findViewById<NestedScrollView>(R.id.uaemkt_kkhhl).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.rrnul).visibility = View.GONE
            // The adapter gets the store's order unchanged. The sorted copy below is used only to
            // choose the header event.
            adapter?.setList(bills)
            val newBills = mutableListOf<CountdownEvent>()
            newBills.addAll(bills)
            // The sort is ascending by date, so the soonest event comes first.
            newBills.sortWith { o1, o2 ->
                val endDate = dateFormat.parse("${o1.year}年${o1.month}月${o1.day}日")
                val endDate2 = dateFormat.parse("${o2.year}年${o2.month}月${o2.day}日")
                endDate.compareTo(endDate2)
            }
            val bills2 = mutableListOf<CountdownEvent>()
            newBills.forEach {
                // Only events whose midnight is still ahead are kept. An event dated today drops
                // out once that day has begun.
                if (daysUntil("${it.year}-${it.month}-${it.day}") > 0) {
                    bills2.add(it)
                }
            }
            if (bills2.size > 0) {
                requireView().findViewById<FrameLayout>(R.id.gddoi_vnouc).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.spffr).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.vsnijb_pdgs).visibility = View.GONE
                // bills2[0] is the earliest future event, and its remaining milliseconds drive the
                // CountDownTextView.
                val bill = bills2[0]
                val duration = daysUntil("${bill.year}-${bill.month}-${bill.day}")
                requireView().findViewById<CountDownTextView>(R.id.szey_wstqk).setCDownDuration(duration)
                // The header shows the dotted date, then DateFormatter's text. Null date parts are
                // passed to the formatter as 0.
                requireView().findViewById<TextView>(R.id.breiasl_pxrrfsx).text =
                    "${bill.year}.${bill.month}.${bill.day}  ${
                        DateFormatter.format(
                            bill.year?:0,
                            bill.month?:0,
                            bill.day?:0
                        )
                    }"
            } else {
                // With no future events all three header views are hidden, but the list set above
                // stays visible.
                requireView().findViewById<FrameLayout>(R.id.gddoi_vnouc).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.spffr).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.vsnijb_pdgs).visibility = View.GONE
            }
        } else {
            requireView().findViewById<NestedScrollView>(R.id.uaemkt_kkhhl).visibility=View.GONE
            requireView().findViewById<LinearLayout>(R.id.rrnul).visibility=View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        updateList()
        // The flag is cleared here before loadNative, so later resumes skip it until initView sets
        // the flag again.
        if (SettingsStore.getBoolean("isFirst5")){
            SettingsStore.put("isFirst5",false)
            requireActivity().loadNative(requireView().findViewById(R.id.qxoi), 0)
        }
    }

    override fun initData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
