package core.utils.app

import app.network.update.SettingsStore

/**
 * The agreement page URLs, saved by key in the settings store.
 */
object AgreementUrls {

    /**
     * Keys get the prefix url_, so user_agreement is stored as url_user_agreement.
     */
    fun saveUrl(key: String, url: String?) = SettingsStore.putString("url_$key", url)

    fun getUrl(key: String): String = SettingsStore.getString("url_$key")
}
