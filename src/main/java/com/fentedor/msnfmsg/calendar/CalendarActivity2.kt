/*
 * Shows a month calendar with the diary entries of one chosen day listed below it. The selected
 * day is kept in currentDate. Choosing a day in the CalendarView replaces it, and updateDateList
 * then re-filters the repository's entries into dates and hands them to the DiaryAdapter. The add
 * button and list rows open the diary editor through DiaryLauncher, with this activity as its
 * UpdateListener, and onStatusChanged then reloads the list and the calendar. The isFirst4 flag is
 * set in setupComponents and cleared by the first onResume that finds it true.
 */
package com.fentedor.msnfmsg.calendar

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.ClickBinding
import com.gyf.immersionbar.ImmersionBar
import app.network.update.SettingsStore.getBoolean
import app.network.update.SettingsStore
import app.diary.main.calendar.adapter.DiaryAdapter
import app.diary.main.calendar.data.DiaryRepository
import app.diary.main.calendar.data.CalendarUtil
import app.diary.main.calendar.listener.OnPagerChangeListener
import app.diary.main.calendar.listener.OnSingleChooseListener
import app.diary.main.calendar.listener.UpdateListener
import app.diary.main.calendar.model.CalendarDay
import app.diary.main.calendar.model.DiaryEntry
import app.permission.helper.loadInter
import app.permission.helper.loadNative
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jf.wifi.polarshadow.R
import com.fentedor.msnfmsg.bassesg.BaseActivity
import com.fentedor.msnfmsg.calendar.DiaryEditActivity.DiaryLauncher
import com.fentedor.msnfmsg.weekview.CalendarView

class CalendarActivity2 : BaseActivity(), UpdateListener {

    /**
     * Holds year, month and day at indexes 0, 1 and 2, and every use unwraps it with !!.
     */
    private var currentDate: IntArray? = CalendarUtil.today()
    /**
     * Entries of the selected day. This is null until updateDateList first runs, and both the add
     * limit and row clicks read it.
     */
    private var dates: List<DiaryEntry>? = null
    private var adapter: DiaryAdapter? = null

    override fun getLayoutId(): Int = R.layout.diary_month

    override fun onResume() {
        super.onResume()
        // The guide is shown once per launch of this screen
        if (getBoolean("isFirst4")) {
            // Clearing the flag before calling loadNative stops later resumes from calling it
            // again until setupComponents sets the flag back to true.
            SettingsStore.putFlag("isFirst4", false)
            findViewById<FrameLayout>(R.id.dsfgzs).also {
                loadNative(it)
            }
        }
    }

    override fun bindViews() {
        findViewById<TextView>(R.id.opusygq).text =
            currentDate!![0].toString() + "\u5e74" + currentDate!![1] + "\u6708"
        val calendarView = findViewById<CalendarView>(R.id.uvho_sjvno)
        // Elements 7, 3 and 9 would give "7.3" here and "7.3.9" for the full date below.
        calendarView.setYearMonth(
            currentDate!![0].toString() + "." + currentDate!![1]
        )
        calendarView.setFullDate(
            currentDate!![0].toString() + "." + currentDate!![1] + "." + currentDate!![2]
        )
        calendarView.refreshView()
        updateDateList()
        calendarView.setOnSingleChooseListener(object : OnSingleChooseListener {
            override fun onChoose(view: View, date: CalendarDay) {
                // The chosen day becomes both the filter key for the list and the date given to
                // new entries.
                currentDate = date.date
                updateDateList()
            }
        })
        calendarView.setOnPagerChangeListener(object : OnPagerChangeListener {
            // Paging only changes the title, so currentDate and the listed entries stay on the
            // last chosen day.
            override fun onPageChanged(position: Int, date: IntArray) {
                Log.e("position", position.toString())
                findViewById<TextView>(R.id.opusygq).text =
                    date[0].toString() + "\u5e74" + date[1] + "\u6708"
            }
        })
    }

    override fun setupComponents(savedInstanceState: Bundle?) {
        ImmersionBar.setTitleBar(this, findViewById<View>(R.id.ipnwjg))
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        SettingsStore.putFlag("isFirst4", true)

        findViewById<ImageView>(R.id.lwkykx_lgkpde).setOnClickListener { finish() }

        ClickBinding.bind(findViewById(R.id.wxov), object : ClickBinding.Callback {
            override fun onClick() {
                loadInter {}
                findViewById<CalendarView>(R.id.uvho_sjvno).showToday()
            }
        })

        ClickBinding.bind(findViewById(R.id.wxqvqf_ffkp), object : ClickBinding.Callback {
            override fun onClick() {
                loadInter {}
                findViewById<CalendarView>(R.id.uvho_sjvno).showAll()
            }
        })

        ClickBinding.bind(findViewById(R.id.xkzibg_ouwa), object : ClickBinding.Callback {
            override fun onClick() {
                // At most five entries may be written for one day
                val d = dates
                // Four entries still allow a new one, while five or more only show the toast. A
                // null list counts as room for more.
                if (d != null && d.size >= 5) {
                    Toast.makeText(this@CalendarActivity2, "\u540c\u4e00\u5929\u5185\uff0c\u6700\u591a\u53ef\u51995\u7bc7\u65e5\u8bb0", 0).show()
                } else {
                    loadInter {
                        // The new entry starts with currentDate, so it belongs to the day being
                        // shown.
                        DiaryLauncher.launch(
                            this@CalendarActivity2, DiaryEntry(date = currentDate), this@CalendarActivity2
                        )
                    }
                }
            }
        })

        val layoutManager = object : LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            // Vertical scrolling is switched off for this list.
            override fun canScrollVertically(): Boolean = false
        }
        findViewById<RecyclerView>(R.id.cozxhr_cnemvzr).layoutManager = layoutManager
        adapter = DiaryAdapter()
        findViewById<RecyclerView>(R.id.cozxhr_cnemvzr).adapter = adapter
        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                loadInter {
                    // position indexes the same dates list that was passed to setNewData, so each
                    // row matches its entry.
                    DiaryLauncher.launch(
                        this@CalendarActivity2, dates!![position], this@CalendarActivity2
                    )
                }
            }
        })
    }

    private fun updateDateList() {
        val all = DiaryRepository.getAll()
        // Keep only the records of the selected day
        dates = all.filter { it.date.contentEquals(currentDate!!) }
        // The list is only ever made visible here, so an empty day leaves its visibility as it
        // was.
        if (!dates.isNullOrEmpty()) {
            findViewById<RecyclerView>(R.id.cozxhr_cnemvzr).visibility = View.VISIBLE
        }
        // If the adapter has not yet been created by setupComponents, this call is skipped.
        adapter?.setNewData(dates as MutableList<DiaryEntry>)
    }

    override fun onStatusChanged(status: String) {
        // This activity is passed to DiaryLauncher.launch as its listener, so a status change
        // reloads the day's entries and then calls showStatus on the calendar.
        updateDateList()
        findViewById<CalendarView>(R.id.uvho_sjvno).showStatus()
    }
}
