package com.custom.widget.calendar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import java.util.Calendar

/**
 * A month of days: the arrows turn the month, and a tap on a day selects it and reports it.
 */
class CalendarPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /** A picked day; month is one-based. */
    class CalendarData(val year: Int, val month: Int, val day: Int) {
        fun toCalendar(): Calendar = Calendar.getInstance().apply {
            // clear() drops the current time fields, so the result is midnight of that day, not
            // now.
            clear()
            set(year, month - 1, day)
        }
    }

    interface OnDateChangedListener {
        fun onDateChanged(calendarData: CalendarData?)
    }

    /**
     * shown always sits on the 1st of the visible month. Only its year, month and weekday are
     * read.
     */
    private val shown = Calendar.getInstance()
    private var selected: CalendarData? = null
    private var listener: OnDateChangedListener? = null
    private val title = TextView(context).apply { gravity = Gravity.CENTER; textSize = 16f }
    private val days = GridLayout(context).apply { columnCount = 7 }

    init {
        orientation = VERTICAL
        val header = LinearLayout(context)
        header.addView(arrow("上月", -1))
        header.addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        header.addView(arrow("下月", 1))
        addView(header)
        addView(days)
        // Starts with today selected and shown. No listener is set yet, so nothing is reported.
        setSelectedDate(Calendar.getInstance())
    }

    fun setSelectedDate(calendar: Calendar) {
        selected = CalendarData(calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1, calendar[Calendar.DAY_OF_MONTH])
        shown.clear()
        // Day 1, because render takes the month's first weekday from shown.
        shown.set(calendar[Calendar.YEAR], calendar[Calendar.MONTH], 1)
        render()
    }

    fun setOnDateChangedListener(listener: OnDateChangedListener) {
        this.listener = listener
    }

    private fun arrow(text: String, step: Int) = TextView(context).apply {
        this.text = text
        setPadding(24, 16, 24, 16)
        setOnClickListener {
            // add carries over into the year: December plus one gives January of the next year.
            shown.add(Calendar.MONTH, step)
            render()
        }
    }

    private fun render() {
        val year = shown[Calendar.YEAR]
        val month = shown[Calendar.MONTH] + 1
        title.text = "${year}年${month}月"
        days.removeAllViews()
        "日一二三四五六".forEach { days.addView(cell(it.toString())) }
        // Blank cells before the 1st: none when the month starts on Sunday, six when it starts on
        // Saturday.
        repeat(shown[Calendar.DAY_OF_WEEK] - 1) { days.addView(cell("")) }
        for (day in 1..shown.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            val data = CalendarData(year, month, day)
            val cell = cell(day.toString())
            val sel = selected
            // Highlighted only when the selected day falls in the month on show.
            if (sel != null && sel.year == year && sel.month == month && sel.day == day) {
                cell.setBackgroundColor(Color.parseColor("#3D7BFF"))
                cell.setTextColor(Color.WHITE)
            }
            cell.setOnClickListener {
                selected = data
                // Redraws before reporting, so the new selection is already drawn when the
                // listener runs.
                render()
                listener?.onDateChanged(data)
            }
            days.addView(cell)
        }
    }

    private fun cell(text: String) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        setPadding(0, 16, 0, 16)
        // Width 0 with weight 1 splits each row evenly across the seven columns.
        layoutParams = GridLayout.LayoutParams(
            GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f)
        ).apply { width = 0 }
    }
}
