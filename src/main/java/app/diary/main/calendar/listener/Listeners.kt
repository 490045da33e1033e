package app.diary.main.calendar.listener

import android.view.View
import app.diary.main.calendar.model.CalendarDay

/** A day chosen in the month calendar. */
interface OnSingleChooseListener {
    /**
     * date follows CalendarDay: year, month counted from 1, then day.
     */
    fun onChoose(view: View, date: CalendarDay)
}

/** The month calendar paged to another month; date holds its year and month. */
interface OnPagerChangeListener {
    fun onPageChanged(position: Int, date: IntArray)
}

/** A diary saved or deleted in the editor. */
interface UpdateListener {
    fun onStatusChanged(status: String)
}
