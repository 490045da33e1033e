package app.util

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {

    /**
     * The distribution channel: the manifest's UMENG_CHANNEL meta-data, or "" when it is missing.
     */
    fun getChannelName(context: Context): String {
        // GET_META_DATA is needed, since without it metaData is null.
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // A value stored as a non-string also gives "", because getString returns null for it.
        return info.metaData?.getString("UMENG_CHANNEL") ?: ""
    }
}
