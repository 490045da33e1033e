package app.ui.fragment.launcher

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.widget.TextView
import androidx.core.location.LocationManagerCompat
import app.permission.helper.click
import com.fentedor.msnfmsg.bassesg.BaseActivity
import com.jf.wifi.polarshadow.R

/** Whether the system location service is on. */
fun Context.isLocationOn(): Boolean =
    LocationManagerCompat.isLocationEnabled(getSystemService(Context.LOCATION_SERVICE) as LocationManager)

/**
 * Sends the user to the system location settings, and closes once location is on.
 */
class LocationSettingsActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.wifi_activity_location_settings

    override fun setupComponents(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.wifi_location_open).click { openSettings() }
        // Opens the settings right away on create. The button reopens them if the user comes back
        // with location still off.
        openSettings()
    }

    // Nothing to bind beyond the button set up in setupComponents.
    override fun bindViews() {}

    override fun onResume() {
        super.onResume()
        // onResume also runs on return from the system settings, so turning location on there
        // closes this screen.
        if (isLocationOn()) finish()
    }

    private fun openSettings() = startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
}
