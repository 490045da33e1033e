package app.network.update

import com.eurywier.amdnag.App

object AppVersion {

    /**
     * The installed package's version name.
     */
    fun getVersionName(): String {
        val context = App.getContext()
        // A null versionName comes back as an empty string.
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
