/*
 * Shows one day's date in three text formats and offers two actions, each run through loadInter:
 * opening CalendarActivity2, or starting a new diary entry for that day with DiaryLauncher.
 * setupComponents wires the listeners, and bindViews then fills in the date texts. Views are
 * looked up through viewCache.
 */
package com.fentedor.msnfmsg.calendar

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.diary.main.calendar.data.DiaryRepository
import app.diary.main.calendar.data.CalendarUtil.today
import app.diary.main.calendar.model.DiaryEntry
import com.gyf.immersionbar.ImmersionBar
import app.permission.helper.click
import app.network.update.DateFormatter
import app.permission.helper.loadInter
import com.jf.wifi.polarshadow.R
import com.fentedor.msnfmsg.bassesg.BaseActivity
import com.fentedor.msnfmsg.calendar.DiaryEditActivity.DiaryLauncher

class CalendarActivity: BaseActivity() {

    /**
     * bindViews reads this as year, month and day at indices 0, 1 and 2, and assumes it is not
     * null.
     */
    private var date: IntArray? = today()

    override fun getLayoutId(): Int {
        return R.layout.diary_today
    }

    override fun setupComponents(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).statusBarDarkFont(true).init()

        val container = findCachedView(R.id.lqwhkt_awrh) as RelativeLayout
        ImmersionBar.setTitleBar(this, container)

        val backBtn = findCachedView(R.id.lwkykx_lgkpde) as ImageView
        backBtn.setOnClickListener { finish() }

        val calBtn = findCachedView(R.id.gyxv) as ImageView
        calBtn.click {
            loadInter {
                val intent = Intent(this, CalendarActivity2::class.java)
                startActivity(intent)
            }
        }

        val ediTextView = findCachedView(R.id.wnti) as TextView
        ediTextView.click {
            loadInter {
                // Finds the diaries already saved for this exact day by comparing the date arrays
                // by content. Five or more stop a new entry from being created.
                val diaries = DiaryRepository.getAll().filter {
                    it.date.contentEquals(date)
                }
                if (diaries.size >= 5) {
                    Toast.makeText(this, "同一天内，最多可写5篇日记", Toast.LENGTH_SHORT).show()
                    return@loadInter
                }
                val diary = DiaryEntry(date = date)
                DiaryLauncher.launch(this,  diary)
            }
        }
    }

    override fun bindViews() {
        val dateDetailInfo = findCachedView(R.id.kohjyj) as TextView
        // Shows month/day, so month 5 and day 3 give "5/3日".
        dateDetailInfo.text = "${date!![1]}/${date!![2]}日"

        val dateDetailInfoSecond = findCachedView(R.id.pbesqeu_rmvbmc) as TextView
        dateDetailInfoSecond.text = DateFormatter.format(date!![0], date!![1], date!![2])

        val dateSummary = findCachedView(R.id.ixzcjj) as TextView
        dateSummary.text = "${date!![0]}年${date!![1]}月${date!![2]}日"
    }

    var viewCache: HashMap<Int, View>? = null
    /**
     * Returns the view for id from viewCache. It calls findViewById only when no view is stored
     * for that id, and then stores the result.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View>()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }
}
