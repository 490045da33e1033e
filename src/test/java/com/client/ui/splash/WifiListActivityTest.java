package com.client.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jf.wifi.polarshadow.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.wifishared.core.WifiEnableDialog;
import com.wifistate.common.WifiStatusDispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.permission.helper.PermissionKt;
import app.ui.dialog.PermissionRationaleDialog;

/**
 * Every test starts from four scan results with two entries for "Home", while Home is the
 * connected, active wifi network.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiListActivityTest {

    private Application app;
    private WifiManager wifiManager;
    private ShadowWifiManager wifi;

    /**
     * Builds a ScanResult by setting its public fields directly.
     */
    static ScanResult scan(String ssid, String bssid, int level, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.level = level;
        result.capabilities = capabilities;
        return result;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi = shadowOf(wifiManager);
        // The two Home entries collapse into one row showing the stronger -60 level. A result
        // without PSK in its capabilities is listed as open.
        wifi.setScanResults(Arrays.asList(
                scan("Cafe", "aa:aa:aa:aa:aa:01", -70, "[WPA2-PSK-CCMP][ESS]"),
                scan("Home", "aa:aa:aa:aa:aa:02", -80, "[WPA2-PSK-CCMP][ESS]"),
                scan("Home", "aa:aa:aa:aa:aa:03", -60, "[WPA2-PSK-CCMP][ESS]"),
                scan("Open", "aa:aa:aa:aa:aa:04", -50, "[ESS]")));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        wifi.setConnectionInfo(info);
        // An active connected wifi network is what makes Home count as connected.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED));
    }

    private WifiListActivity open() {
        WifiListActivity activity = Robolectric.buildActivity(WifiListActivity.class).setup().get();
        // Two seconds of idle let the scan and its loading dialog finish before rows are read.
        idle(2);
        return activity;
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Reads only attached row views, each rendered as "name state strength".
     */
    private static List<String> shown(WifiListActivity activity) {
        RecyclerView list = activity.findViewById(R.id.xqxbce_cnfaid);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.wifi_item_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.wifi_item_state)).getText() + " "
                    + ((TextView) row.findViewById(R.id.wifi_item_strength)).getText());
        }
        return rows;
    }

    @Test
    public void listShowsOneRowPerNetworkWithTheConnectedOneFirst() {
        shadowOf(app).grantPermissions(PermissionKt.getLocationPermissions());
        WifiListActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.xqxbce_cnfaid).getVisibility());
        // The connected network comes first, then the rest from strongest to weakest (-50 before
        // -70). Strength is calculateSignalLevel(level, 100) followed by "%".
        assertEquals(Arrays.asList(
                "Home 已连接 " + WifiManager.calculateSignalLevel(-60, 100) + "%",
                "Open 开放 " + WifiManager.calculateSignalLevel(-50, 100) + "%",
                "Cafe 加密 " + WifiManager.calculateSignalLevel(-70, 100) + "%"), shown(activity));
        assertEquals("Home", WifiStatusDispatcher.getInstance().getConnectedWifiName());
    }

    @Test
    public void closingTheListDuringAScanClosesItsLoadingDialog() {
        shadowOf(app).grantPermissions(PermissionKt.getLocationPermissions());
        ActivityController<WifiListActivity> screen = Robolectric.buildActivity(WifiListActivity.class).setup();
        // No idle has run yet, so the scan's loading dialog is still up. Destroying the screen
        // must dismiss it.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        screen.pause().stop().destroy();
        assertFalse(loading.isShowing());
    }

    @Test
    public void withoutLocationPermissionShowsThePermissionLayout() {
        // No permission is granted here, so the list stays hidden and the permission layout shows
        // instead.
        WifiListActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.xqxbce_cnfaid).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.jhnjc_osnztzl).getVisibility());
        activity.findViewById(R.id.oxpnnky).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionRationaleDialog);
    }

    @Test
    public void withWifiOffShowsTheEmptyStateWhoseButtonOffersToEnableIt() {
        shadowOf(app).grantPermissions(PermissionKt.getLocationPermissions());
        wifiManager.setWifiEnabled(false);
        WifiListActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.xqxbce_cnfaid).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.attoxwm_rcgdd).getVisibility());

        // One tap both opens the system wifi settings and shows the enable dialog.
        activity.findViewById(R.id.efbuyhh_brjzpm).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        WifiEnableDialog dialog = (WifiEnableDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.notice_confirm).performClick();
        idle(3);
        assertTrue(wifiManager.isWifiEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.xqxbce_cnfaid).getVisibility());
        // Three rows because the two Home results merge into one.
        assertEquals(3, shown(activity).size());
    }

    @Test
    public void pullToRefreshScansAgain() {
        shadowOf(app).grantPermissions(PermissionKt.getLocationPermissions());
        WifiListActivity activity = open();
        // Home is listed first even though Library is stronger, because Home is still the
        // connected network.
        wifi.setScanResults(Arrays.asList(scan("Home", "aa:aa:aa:aa:aa:02", -60, "[ESS]"),
                scan("Library", "aa:aa:aa:aa:aa:05", -40, "[ESS]")));
        ((SmartRefreshLayout) activity.findViewById(R.id.cszov)).autoRefresh(0);
        idle(3);
        assertEquals(Arrays.asList("Home", "Library"), Arrays.asList(
                activity.getWifiAdapter().getData().get(0).getSsid(),
                activity.getWifiAdapter().getData().get(1).getSsid()));
    }

    @Test
    public void tappingAnOpenNetworkConnectsAndASecuredOneOpensItsDetail() {
        shadowOf(app).grantPermissions(PermissionKt.getLocationPermissions());
        WifiListActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.xqxbce_cnfaid);

        // Child 1 is Open, following the order asserted above. An open network is added with its
        // SSID in quotes and then enabled.
        list.getChildAt(1).performClick(); // Open
        WifiConfiguration added = wifiManager.getConfiguredNetworks().get(0);
        assertEquals("\"Open\"", added.SSID);
        assertEquals(added.networkId, (int) wifi.getLastEnabledNetwork().first);

        // Child 2 is Cafe, which is secured, so tapping it opens the detail screen instead of
        // connecting.
        list.getChildAt(2).performClick(); // Cafe
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WifiDetailActivity.class.getName(), started.getComponent().getClassName());
    }
}
