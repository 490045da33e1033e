package wishapp.data.common.wish

import app.network.update.SettingsStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The saved wishes, kept in order as one JSON list in the settings store; a wish is found by its
 * id (status).
 */
object WishStore {
    private const val KEY = "wish_list"

    fun getRecords(): MutableList<Wish> {
        val data = SettingsStore.getString(KEY)
        // An empty string means nothing has been saved yet.
        if (data.isEmpty()) return mutableListOf()
        return Gson().fromJson(data, object : TypeToken<MutableList<Wish>>() {}.type)
    }

    /**
     * Every change reads the whole list, rewrites it and saves it.
     */
    fun add(wish: Wish) = save(getRecords() + wish)

    /**
     * Matching is by status, so every stored wish with that id is replaced; delete likewise
     * removes them all.
     */
    fun update(wish: Wish) = save(getRecords().map { if (it.status == wish.status) wish else it })

    fun delete(wish: Wish) = save(getRecords().filter { it.status != wish.status })

    private fun save(list: List<Wish>) = SettingsStore.putString(KEY, Gson().toJson(list))
}
