package app.ui.fragment.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.client.ui.splash.PasswordListActivity;
import com.client.ui.splash.ProgressActivity;
import com.client.ui.splash.WifiListActivity;
import com.fentedor.msnfmsg.webview.WebViewActivity;
import com.jf.wifi.polarshadow.R;
import com.wifiview.adapter.WifiListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;

import app.device.store.DeviceStore;
import app.permission.helper.PermissionKt;
import app.ui.dialog.PermissionRationaleDialog;

@RunWith(RobolectricTestRunner.class)
public class WifiHomeTest {

    private Application app;
    private AppCompatActivity host;
    private WifiHomeFragment home;

    /**
     * "[ESS]" lists no security scheme, so every scanned network is an open one.
     */
    private static ScanResult scan(String ssid, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.level = level;
        result.capabilities = "[ESS]";
        return result;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Three networks, one of which matches the connected SSID below. Tests expect all three
        // listed.
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                scan("Cafe", -70), scan("Home", -60), scan("Open", -50)));
        WifiInfo info = ShadowWifiInfo.newInstance();
        // title() expects the bare name, without quotes.
        shadowOf(info).setSSID("Home");
        shadowOf(wifiManager).setConnectionInfo(info);
        // Every test starts connected to Wi-Fi. Tests disconnect through connect(false).
        connect(true);
    }

    /**
     * A null active network means no connection at all, not a disconnected Wi-Fi.
     */
    private void connect(boolean connected) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private void location(boolean on) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(on);
    }

    /**
     * commitNow() makes the fragment's view exist at once. The idle then runs what it posted.
     */
    private void open() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        home = new WifiHomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        home.requireView().findViewById(id).performClick();
    }

    private String title() {
        return ((TextView) home.requireView().findViewById(R.id.awhfvd)).getText().toString();
    }

    private int listed() {
        RecyclerView list = home.requireView().findViewById(R.id.wifi_home_list);
        return ((WifiListAdapter) list.getAdapter()).getData().size();
    }

    private Intent started() {
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Takes the next intent off the queue, so successive calls check the starts in order.
     */
    private Intent assertStarted(Class<?> screen) {
        Intent intent = started();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void showsTheConnectedWifiAndTheScannedListThenTheDisconnect() {
        shadowOf(app).grantPermissions(PermissionKt.getLocationPermissions());
        location(true);
        open();
        assertEquals("Home", title());
        assertEquals(3, listed());

        // The disconnect shows only after the state-change broadcast is handled.
        connect(false);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        idle();
        assertEquals("WiFi未连接", title());
    }

    @Test
    public void withLocationOffItsButtonAsksForThePermissionAndTurningLocationOnScans() {
        location(false);
        open();
        assertEquals("定位未开启", title());
        // Without the permission, the button asks for it first instead of opening any screen.
        click(R.id.wuktzsm);
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionRationaleDialog);

        shadowOf(app).grantPermissions(PermissionKt.getLocationPermissions());
        location(true);
        // Turning location on and broadcasting the change must rescan without reopening the
        // fragment.
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        idle();
        assertEquals("Home", title());
        assertEquals(3, listed());
    }

    @Test
    public void grantedButLocationOffSendsToTheLocationScreenWhichClosesOnceOn() {
        shadowOf(app).grantPermissions(PermissionKt.getLocationPermissions());
        location(false);
        open();
        click(R.id.wuktzsm);
        // With the permission held but location off, the button goes through
        // LocationSettingsActivity.
        Intent intent = assertStarted(LocationSettingsActivity.class);

        ActivityController<LocationSettingsActivity> screen =
                Robolectric.buildActivity(LocationSettingsActivity.class, intent).setup();
        // That screen forwards to the system location settings as soon as it is set up.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(screen.get()).getNextStartedActivity().getAction());
        location(true);
        // Returning to it with location on makes it finish by itself.
        screen.pause().resume();
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void tappingANetworkInTheHomeListOpensTheWifiListScreen() {
        shadowOf(app).grantPermissions(PermissionKt.getLocationPermissions());
        location(true);
        open();
        RecyclerView list = home.requireView().findViewById(R.id.wifi_home_list);
        // Measure and layout let the RecyclerView bind holders; otherwise
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 720, 2000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertStarted(WifiListActivity.class);
    }

    @Test
    public void withLocationOnTheLocationRowStillEndsInTheSystemSettings() {
        location(true);
        open();
        click(R.id.wifi_home_location);
        Intent intent = assertStarted(LocationSettingsActivity.class);
        // create() alone is enough for the screen to forward to the system settings.
        LocationSettingsActivity screen = Robolectric.buildActivity(LocationSettingsActivity.class, intent).create().get();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void rowsOpenThePasswordBookTheRecordPageAndTheDeviceScanByCount() {
        // These rows work without the permission or location.
        open();
        click(R.id.wifi_home_password);
        assertStarted(PasswordListActivity.class);
        click(R.id.wifi_home_record);
        assertEquals("https://beian.miit.gov.cn/#/Integrated/recordQuery",
                assertStarted(WebViewActivity.class).getStringExtra("url"));
        click(R.id.wifi_home_location);
        assertStarted(LocationSettingsActivity.class);

        // DeviceStore is a shared instance, so the count set here persists beyond this test.
        DeviceStore.getInstance().setDeviceCount(0);
        click(R.id.wifi_home_devices);
        // With no devices, only a toast appears and no screen is started.
        assertEquals("暂无蹭网设备", ShadowToast.getTextOfLatestToast());
        assertEquals(null, started());
        DeviceStore.getInstance().setDeviceCount(3);
        click(R.id.wifi_home_devices);
        assertStarted(ProgressActivity.class);
    }
}
