package app.bill.feature.countdown.data

import app.bill.feature.countdown.model.CountdownEvent
import app.network.update.SettingsStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The saved countdown events, kept as JSON in the settings store: the active list, and the
 * archive that archived events move to.
 */
object CountdownStore {

    private const val EVENTS = "countdown_events"
    private const val ARCHIVE = "countdown_archive"
    private val gson = Gson()

    /** The active events, in the order they were added. */
    fun all(): MutableList<CountdownEvent> = read(EVENTS)

    /** Replaces the event with the same id, or adds it at the end. */
    fun save(bean: CountdownEvent) {
        val events = all()
        // Every event with id 0 matches the first stored event with id 0, so saving one replaces
        // that event.
        val index = events.indexOfFirst { it.id == bean.id }
        if (index >= 0) events[index] = bean else events.add(bean)
        write(EVENTS, events)
    }

    /**
     * Drops every event that shares the id, not just the first.
     */
    fun remove(bean: CountdownEvent) = write(EVENTS, all().filter { it.id != bean.id })

    fun archive(bean: CountdownEvent) {
        // The event is matched by id when it is removed, but the archive appends the bean as
        // given.
        remove(bean)
        write(ARCHIVE, read(ARCHIVE) + bean)
    }

    /**
     * A missing key reads as "[]", which is an empty list.
     */
    private fun read(key: String): MutableList<CountdownEvent> =
        gson.fromJson(SettingsStore.getString(key, "[]"), object : TypeToken<MutableList<CountdownEvent>>() {}.type)

    private fun write(key: String, events: List<CountdownEvent>) = SettingsStore.putString(key, gson.toJson(events))
}
