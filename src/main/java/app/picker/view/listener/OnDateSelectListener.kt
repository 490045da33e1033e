package app.picker.view.listener

import android.view.View
import java.util.Date

/**
 * Called once for each tap on submit, before the dialog closes.
 */
interface OnDateSelectListener {
    /**
     * The picked date, and the submit view that was tapped.
     */
    fun onSelect(date: Date?, v: View?)
}
