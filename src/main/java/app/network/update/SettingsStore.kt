package app.network.update

import android.content.Context
import android.content.SharedPreferences
import com.eurywier.amdnag.App

/**
 * The app's one key/value settings store, over SharedPreferences.
 */
object SettingsStore {

    /**
     * Looked up again on every access rather than kept, so each call goes through
     * App.getContext().
     */
    private val prefs: SharedPreferences
        get() = App.getContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE)

    /**
     * Stores a String, Boolean, Int, Long or Float under the key; null removes it.
     */
    fun put(key: String, value: Any?) {
        val editor = prefs.edit()
        // Types not listed, such as Double, are stored as their toString text and can only be read
        // back with getString.
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply writes to disk in the background; a read straight afterwards already sees the new
        // value.
        editor.apply()
    }

    fun putFlag(key: String, value: Boolean) = put(key, value)

    fun putValue(key: String, value: Boolean) = put(key, value)

    fun putString(key: String, value: String?) = put(key, value)

    fun putInt(key: String, value: Int) = put(key, value)

    fun putLong(key: String, value: Long) = put(key, value)

    /**
     * A stored null also yields the default.
     */
    fun getString(key: String, default: String = ""): String = prefs.getString(key, default) ?: default

    fun getBoolean(key: String, default: Boolean = false): Boolean = prefs.getBoolean(key, default)

    fun getInt(key: String, default: Int = 0): Int = prefs.getInt(key, default)

    fun getLong(key: String, default: Long = 0L): Long = prefs.getLong(key, default)

    fun contains(key: String): Boolean = prefs.contains(key)

    /**
     * A time in milliseconds saved with saveTime, or 0 when none was saved.
     */
    fun readTime(key: String): Long = getLong(key)

    /**
     * Saved as a plain Long, so readTime and getLong return the same value.
     */
    fun saveTime(key: String, time: Long) = putLong(key, time)
}
