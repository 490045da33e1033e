/*
 * Compares dotted numeric version strings part by part and reports whether the second one is newer
 * than the first.
 */
package app.network.update

class VersionComparator {

    companion object versionComparator {

        fun isNewerVersion(current: String?, final: String?): Boolean {
            // A null on either side means no newer version is reported.
            if (current == null || final == null) return false
            val currentParts = current.split("\\.".toRegex()).toTypedArray()
            val finalParts = final.split("\\.".toRegex()).toTypedArray()

            // Only the final version's parts are walked, so extra trailing parts of current are
            // ignored: "1.2" against "1.2.1" is newer, "1.2.1" against "1.2" is not.
            for (i in finalParts.indices) {
                // A part missing from a shorter current version counts as zero
                val currentPart = if (i < currentParts.size) Integer.valueOf(currentParts[i]) else 0
                // A part that is not an integer makes valueOf throw NumberFormatException.
                val finalPart = Integer.valueOf(finalParts[i])

                if (finalPart > currentPart) {
                    return true
                } else if (finalPart < currentPart) {
                    return false
                }
            }
            return false
        }

    }
}
