package app.diary.main.calendar.data

import app.diary.main.calendar.model.DiaryEntry
import app.network.update.SettingsStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The saved diaries, kept as one JSON list in the settings store, in the order they were written;
 * a diary is found by its id.
 */
object DiaryRepository {

    private const val KEY = "diary_records"
    private val gson = Gson()

    fun getAll(): MutableList<DiaryEntry> =
        gson.fromJson(SettingsStore.getString(KEY, "[]"), object : TypeToken<MutableList<DiaryEntry>>() {}.type)

    /** Replaces the diary with the same id, or adds a new one under the next free id. */
    fun save(record: DiaryEntry) {
        val all = getAll()
        val index = all.indexOfFirst { it.id == record.id }
        // An id of 0, or one not found in the stored list, gets a fresh id instead of keeping its
        // own.
        if (record.id != 0 && index >= 0) {
            all[index] = record
        } else {
            // One past the highest id: ids 1, 2 and 5 give 6, and an empty list gives 1.
            record.id = (all.maxOfOrNull { it.id } ?: 0) + 1
            all.add(record)
        }
        write(all)
    }

    fun delete(record: DiaryEntry) = write(getAll().filter { it.id != record.id })

    private fun write(all: List<DiaryEntry>) = SettingsStore.putString(KEY, gson.toJson(all))
}
