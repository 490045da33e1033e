package com.client.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jf.wifi.polarshadow.R;
import com.wifidata.model.WifiItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.common.util.SsidRecorder;
import app.network.update.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class WifiDetailActivityTest {

    private Application app;
    private WifiManager wifiManager;
    /**
     * Collects the statuses that the detail screen reports through the callback passed to launch.
     */
    private final List<String> statuses = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    private WifiDetailActivity open(String ssid, boolean connected) {
        // Signal strength 76 is shown as "76%". The MAC is shown as given.
        WifiItem item = new WifiItem(ssid, "aa:bb:cc:dd:ee:01", 76, -62, "PSK", connected);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        WifiDetailActivity.WifiDetailLauncher.launch(list, item, statuses::add);
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(WifiDetailActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sends a wifi NETWORK_STATE_CHANGED broadcast. CONNECTED maps to State.CONNECTED and any
     * other state to DISCONNECTED. The idle delivers it to the screen's receiver.
     */
    private void broadcastState(NetworkInfo.DetailedState state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true,
                state == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void currentSsid(String ssid) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setLinkSpeed(72);
        shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[]{(byte) 192, (byte) 168, 1, 23}));
        shadowOf(wifiManager).setConnectionInfo(info);
    }

    @Test
    public void showsNameStrengthAndMacAndClosesOnConnectingToIt() throws Exception {
        WifiDetailActivity activity = open("Cafe", false);
        assertEquals("Cafe", text(activity, R.id.phnl));
        assertEquals("76%", text(activity, R.id.iuen));
        assertEquals("aa:bb:cc:dd:ee:01", text(activity, R.id.nnpufw_pfox));
        assertEquals("立即连接", text(activity, R.id.dmtd_ansstjt));
        assertEquals(View.GONE, activity.findViewById(R.id.nsvd).getVisibility());

        // Connecting to a different network neither reports a status nor closes the screen.
        currentSsid("Other");
        broadcastState(NetworkInfo.DetailedState.CONNECTED);
        assertFalse(activity.isFinishing());

        currentSsid("Cafe");
        broadcastState(NetworkInfo.DetailedState.CONNECTED);
        assertEquals(Collections.singletonList("CONNECTED"), statuses);
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void connectedNetworkShowsSpeedAndIpAndClosesOnDisconnect() throws Exception {
        // The connection info must be in place before the screen opens, so that speed and IP are
        // filled in.
        currentSsid("Home");
        WifiDetailActivity activity = open("Home", true);
        assertEquals("断开连接", text(activity, R.id.dmtd_ansstjt));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nsvd).getVisibility());
        assertEquals("72Mbps", text(activity, R.id.xjiu));
        assertEquals("192.168.1.23", text(activity, R.id.zkyywbs_uhcp));

        broadcastState(NetworkInfo.DetailedState.DISCONNECTED);
        assertEquals(Collections.singletonList("DISCONNECTED"), statuses);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordRemovesTheSavedNetworkAndRecordsIt() {
        WifiDetailActivity activity = open("Cafe", false);
        WifiConfiguration saved = new WifiConfiguration();
        // The SSID is stored quoted, and the recorder saves it with the quotes.
        saved.SSID = "\"Cafe\"";
        wifiManager.addNetwork(saved);

        app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(wifiManager.getConfiguredNetworks().isEmpty());
        assertEquals("\"Cafe\"", SettingsStore.INSTANCE.getString(SsidRecorder.KEY, ""));
        // A wrong password leaves the screen open so the user can try again.
        assertFalse(activity.isFinishing());
    }
}
