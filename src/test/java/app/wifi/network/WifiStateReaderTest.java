package app.wifi.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class WifiStateReaderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets both the active network and the Wi-Fi connection info. The coarse state is CONNECTED
     * only for a CONNECTED detailed state.
     */
    private void network(NetworkInfo.DetailedState state, String ssid) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true,
                        state == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        // A null ssid leaves the default SSID, which read() reports as "unknown ssid".
        if (ssid != null) shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @Test
    public void readsConnectedHiddenAndDisconnectedStates() {
        network(NetworkInfo.DetailedState.CONNECTED, "Home");
        WifiConnectionState state = WifiStateReader.INSTANCE.read();
        assertTrue(state.isConnected());
        // The SSID keeps its surrounding quotes.
        assertEquals("\"Home\"", state.getSsid());

        network(NetworkInfo.DetailedState.CONNECTED, null);
        state = WifiStateReader.INSTANCE.read();
        assertTrue(state.isConnected());
        assertEquals("unknown ssid", state.getSsid());

        // A state still connecting counts as disconnected: it is reported as DISCONNECTED with no
        // SSID.
        network(NetworkInfo.DetailedState.CONNECTING, "Home");
        state = WifiStateReader.INSTANCE.read();
        assertFalse(state.isConnected());
        assertEquals(NetworkInfo.DetailedState.DISCONNECTED, state.getDetailedState());
        assertNull(state.getSsid());
    }
}
