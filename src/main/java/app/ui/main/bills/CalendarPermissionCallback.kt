/*
 * On a PermissionDialog grant, launches CalendarActivity from MineFragment's activity inside the
 * block given to loadInter.
 */
package app.ui.main.bills

import com.fentedor.msnfmsg.calendar.CalendarActivity
import org.jetbrains.anko.startActivity
import app.widget.dialog.PermissionDialog
import app.permission.helper.loadInter

class CalendarPermissionCallback(private val fragment: MineFragment) : PermissionDialog.OnPermissionGranted {
    override fun onGranted() {
        fragment.requireActivity().loadInter {
            // The activity is fetched again when the block runs, and requireActivity throws if the
            // fragment is detached by then.
            fragment.requireActivity().startActivity<CalendarActivity>()
        }
    }
}
