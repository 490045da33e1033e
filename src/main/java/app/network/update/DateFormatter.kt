package app.network.update

import java.util.Calendar

/**
 * The weekday of a date, e.g. 2024, 5, 20 gives "星期一"; the month counts from 1.
 */
object DateFormatter {

    private val WEEKDAYS = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")

    fun format(year: Int, month: Int, day: Int): String {
        val calendar = Calendar.getInstance()
        // Clearing first drops today's time fields, so only the given date decides the weekday.
        calendar.clear()
        calendar.set(year, month - 1, day)
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one indexes WEEKDAYS
        // from 0 to 6.
        return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1]
    }
}
