package wishapp.data.common.wish

import java.util.Calendar

object DateHelper {
    /** Today as year, one-based month and day of month. */
    fun defaultDate(): IntArray {
        val today = Calendar.getInstance()
        // Calendar.MONTH is zero-based, so January gives 1 here.
        return intArrayOf(today[Calendar.YEAR], today[Calendar.MONTH] + 1, today[Calendar.DAY_OF_MONTH])
    }
}
