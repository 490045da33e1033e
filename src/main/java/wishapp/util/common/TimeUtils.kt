package wishapp.util.common

/**
 * Wall-clock time, so it can jump when the device clock is changed.
 */
object TimeUtils {
    /** The current time in milliseconds. */
    fun getCurrentTime(): Long = System.currentTimeMillis()
}
