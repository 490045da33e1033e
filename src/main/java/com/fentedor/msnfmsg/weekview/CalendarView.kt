package com.fentedor.msnfmsg.weekview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.diary.main.calendar.data.DiaryRepository
import app.diary.main.calendar.data.CalendarUtil
import app.diary.main.calendar.listener.OnPagerChangeListener
import app.diary.main.calendar.listener.OnSingleChooseListener
import app.diary.main.calendar.model.CalendarDay
import com.jf.wifi.polarshadow.R
import java.util.Calendar

/**
 * The month grid that sits under a WeekView header, paged a month at a time from 1970.1 to
 * 2100.12. Weeks start on Sunday. Today's number is red, the chosen day's cell is selected and the
 * cells of days that hold a diary are activated (see diary_day_bg).
 */
class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    /**
     * today() is year, month, day with a one-based month, as bind compares it to its own dates.
     */
    private var yearMonth = CalendarUtil.today().copyOf(2)
    private var chosen: IntArray? = null
    /**
     * Diary dates as "year.month.day" with no padding, such as "2023.4.9", to match bind's keys.
     */
    private var diaryDays = emptySet<String>()
    private var chooseListener: OnSingleChooseListener? = null
    private var pagerListener: OnPagerChangeListener? = null

    init {
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                pagerListener?.onPageChanged(position, monthAt(position))
            }
        })
    }

    /** The month to show, as "year.month". */
    fun setYearMonth(date: String) {
        // A non-number throws NumberFormatException here. Fewer than two parts fail later, in
        // refreshView.
        yearMonth = date.split(".").map { it.toInt() }.toIntArray()
    }

    /** The chosen day, as "year.month.day". */
    fun setFullDate(date: String) {
        chosen = date.split(".").map { it.toInt() }.toIntArray()
    }

    fun setOnSingleChooseListener(listener: OnSingleChooseListener) {
        chooseListener = listener
    }

    fun setOnPagerChangeListener(listener: OnPagerChangeListener) {
        pagerListener = listener
    }

    /** Shows the month set by setYearMonth, with the diary days read again. */
    fun refreshView() {
        if (adapter == null) adapter = MonthAdapter()
        // Pages count months from January 1970. For example, 2023.4 gives 53 * 12 + 4 - 1 = 639.
        // Months out of range are clamped.
        setCurrentItem(((yearMonth[0] - START_YEAR) * 12 + yearMonth[1] - 1).coerceIn(0, MONTHS - 1), false)
        // Rebinds the pages already on show with freshly read diary days.
        showStatus()
    }

    /** Pages to today's month and chooses today. */
    fun showToday() {
        val today = CalendarUtil.today()
        yearMonth = today.copyOf(2)
        chosen = today
        refreshView()
        // Reports with the pager itself as the view, since no cell was tapped.
        chooseListener?.onChoose(this, CalendarDay(today))
    }

    /** Shows the whole month with no day chosen. */
    fun showAll() {
        chosen = null
        bindPages()
    }

    /** Marks again the days that hold a diary, after one was written or deleted. */
    fun showStatus() {
        diaryDays = DiaryRepository.getAll().mapNotNull { it.date?.joinToString(".") }.toSet()
        bindPages()
    }

    /**
     * The inverse of refreshView's index: 639 gives 1970 + 639 / 12 = 2023 and 639 % 12 + 1 = 4.
     */
    private fun monthAt(position: Int) = intArrayOf(START_YEAR + position / 12, position % 12 + 1)

    private fun bindPages() {
        // Only pages the ViewPager holds now are rebound. Others are bound when they are
        // instantiated.
        for (i in 0 until childCount) bind(getChildAt(i) as ViewGroup)
    }

    /** Fills a month page's 42 cells; the cells before the 1st and after the last day stay empty. */
    private fun bind(page: ViewGroup) {
        val (year, month) = monthAt(page.tag as Int)
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(year, month - 1, 1)
        // Blank cells before the 1st: 0 when it falls on Sunday, 6 on Saturday.
        val offset = calendar.get(Calendar.DAY_OF_WEEK) - 1
        val days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        val today = CalendarUtil.today()
        // 6 rows of 7 always fit a month, since an offset of 6 plus 31 days is 37.
        for (i in 0 until 42) {
            val cell = (page.getChildAt(i / 7) as ViewGroup).getChildAt(i % 7) as TextView
            val day = i - offset + 1
            val date = intArrayOf(year, month, day)
            val inMonth = day in 1..days
            // Cells outside the month carry a null tag, so onCellClick ignores them.
            cell.tag = if (inMonth) CalendarDay(date) else null
            cell.text = if (inMonth) day.toString() else ""
            // contentEquals with a null chosen is false, so then no cell is selected.
            cell.isSelected = inMonth && date.contentEquals(chosen)
            cell.isActivated = inMonth && date.joinToString(".") in diaryDays
            cell.setTextColor(ContextCompat.getColor(context,
                if (date.contentEquals(today)) R.color.warning_red else R.color.text_primary))
        }
    }

    private fun onCellClick(cell: View) {
        val item = cell.tag as? CalendarDay ?: return
        chosen = item.date
        // Every held page is rebound, so the old choice clears wherever it shows.
        bindPages()
        chooseListener?.onChoose(cell, item)
    }

    private inner class MonthAdapter : PagerAdapter() {

        override fun getCount() = MONTHS

        override fun isViewFromObject(view: View, obj: Any) = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page = LinearLayout(context)
            page.orientation = LinearLayout.VERTICAL
            // The position is kept as the tag so that bind can work out the month.
            page.tag = position
            repeat(6) {
                val row = LinearLayout(context)
                repeat(7) {
                    val cell = TextView(context)
                    cell.gravity = Gravity.CENTER
                    cell.setBackgroundResource(R.drawable.diary_day_bg)
                    cell.setOnClickListener { onCellClick(it) }
                    row.addView(cell, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
                }
                page.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            }
            bind(page)
            container.addView(page)
            return page
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    private companion object {
        const val START_YEAR = 1970
        /**
         * 1970 through 2100 inclusive: 131 years, or 1572 pages.
         */
        const val MONTHS = (2100 - START_YEAR + 1) * 12
    }
}
