package app.diary.main.calendar.data

import java.util.Calendar

object CalendarUtil {

    /** Today as year, month (from 1) and day. */
    fun today(): IntArray {
        val calendar = Calendar.getInstance()
        // The month is shifted from Calendar's 0-based value: May gives 4 + 1 = 5.
        return intArrayOf(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
    }
}
