package app.util.common

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

object DateUtil {

    /**
     * Reads the text with the pattern, e.g. "2023-04-09" with "yyyy-MM-dd". A null text or one that
     * does not match gives null.
     */
    fun parse(text: String?, pattern: String): Date? {
        return try {
            // Only ParseException is caught, so an invalid pattern still throws. Text after a
            // match is ignored.
            if (text == null) null else SimpleDateFormat(pattern).parse(text)
        } catch (e: ParseException) {
            null
        }
    }
}
