package app.bill.feature.countdown.data

import app.bill.feature.countdown.model.BillItem
import app.network.update.SettingsStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The saved countdown events, kept as JSON in the settings store: the active list, and the
 * archive that archived events move to.
 */
object BillPresenter {

    private const val EVENTS = "countdown_events"
    private const val ARCHIVE = "countdown_archive"
    private val gson = Gson()

    /** The active events, in the order they were added. */
    fun all(): MutableList<BillItem> = read(EVENTS)

    /** Replaces the event with the same id, or adds it at the end. */
    fun save(bean: BillItem) {
        val events = all()
        val index = events.indexOfFirst { it.id == bean.id }
        if (index >= 0) events[index] = bean else events.add(bean)
        write(EVENTS, events)
    }

    fun remove(bean: BillItem) = write(EVENTS, all().filter { it.id != bean.id })

    fun archive(bean: BillItem) {
        remove(bean)
        write(ARCHIVE, read(ARCHIVE) + bean)
    }

    private fun read(key: String): MutableList<BillItem> =
        gson.fromJson(SettingsStore.getString(key, "[]"), object : TypeToken<MutableList<BillItem>>() {}.type)

    private fun write(key: String, events: List<BillItem>) = SettingsStore.putString(key, gson.toJson(events))
}
