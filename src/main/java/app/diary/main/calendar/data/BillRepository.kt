package app.diary.main.calendar.data

import app.diary.main.calendar.model.BillRecord
import app.network.update.SettingsStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The saved diaries, kept as one JSON list in the settings store, in the order they were written;
 * a diary is found by its id.
 */
object BillRepository {

    private const val KEY = "diary_records"
    private val gson = Gson()

    fun getAll(): MutableList<BillRecord> =
        gson.fromJson(SettingsStore.getString(KEY, "[]"), object : TypeToken<MutableList<BillRecord>>() {}.type)

    /** Replaces the diary with the same id, or adds a new one under the next free id. */
    fun save(record: BillRecord) {
        val all = getAll()
        val index = all.indexOfFirst { it.id == record.id }
        if (record.id != 0 && index >= 0) {
            all[index] = record
        } else {
            record.id = (all.maxOfOrNull { it.id } ?: 0) + 1
            all.add(record)
        }
        write(all)
    }

    fun delete(record: BillRecord) = write(getAll().filter { it.id != record.id })

    private fun write(all: List<BillRecord>) = SettingsStore.putString(KEY, gson.toJson(all))
}
