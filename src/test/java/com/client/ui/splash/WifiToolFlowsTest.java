package com.client.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jf.wifi.polarshadow.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import app.device.store.DeviceStore;
import app.network.update.SettingsStore;
import app.ui.dialog.ScanProgressDialog;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * Drives the wifi tool screens end to end. Rx computation timers run on a TestScheduler, so
 * seconds() moves both virtual Rx time and the main looper, and no test waits in real time.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiToolFlowsTest {

    private final TestScheduler timer = new TestScheduler();

    @Before
    public void setUp() {
        // Every computation-scheduler timer is routed to the test scheduler. This has to be set
        // before any activity is built, or its timers would run on real threads.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> timer);
        // The device count lives in a singleton shared by all tests. Resetting it to zero makes
        // the "暂无蹭网设备" paths hold unless a test sets a count itself.
        DeviceStore.getInstance().setDeviceCount(0);
    }

    @After
    public void tearDown() {
        // Restores the default schedulers so the handler does not carry over into other test
        // classes.
        RxJavaPlugins.reset();
    }

    /**
     * Rx time is advanced first and the looper second, so emissions handed to the main thread run
     * within the same step.
     */
    private void seconds(long s) {
        timer.advanceTimeBy(s, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Builds the extra that WifiGuideActivity reads. The values used here are 6 for signal boost,
     * 7 for anti-freeloading and 8 for the guard result.
     */
    private static Intent result(int from) {
        return new Intent().putExtra("from_statu", from);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Consumes the next started activity. If nothing was started, the component lookup throws.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void boostCountsToHundredThenOptimisesIntoTheGuardResult() {
        SplashActivity splash = open(SplashActivity.class, new Intent());
        // At 3 s nothing has started yet. Only the fourth second completes the count to 100 and
        // starts the guide.
        seconds(3);
        assertNull(shadowOf(splash).getNextStartedActivity());
        seconds(1);
        assertEquals("100", text(splash, R.id.nkbmr_jtobjca));
        assertEquals(100, ((ProgressBar) splash.findViewById(R.id.arrphh)).getProgress());
        next(splash, GuideActivity2.class);
        assertTrue(splash.isFinishing());

        GuideActivity2 guide = open(GuideActivity2.class, new Intent());
        assertEquals(View.GONE, guide.findViewById(R.id.eadr).getVisibility());
        tap(guide, R.id.arlhhp_wysb);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.eadr).getVisibility());
        seconds(3);
        assertEquals("100%", text(guide, R.id.tectr));
        Intent intent = next(guide, WifiGuideActivity.class);
        assertEquals(8, intent.getIntExtra("from_statu", 0));

        WifiGuideActivity done = open(WifiGuideActivity.class, intent);
        assertEquals("WiFi保镖", text(done, R.id.rgxbe));
        assertEquals("优化成功", text(done, R.id.ndtqa_bbktb));
    }

    @Test
    public void signalBoostStepsItsScoreAndChecksThenOpensTheResult() {
        ScanProgressActivity scan = open(ScanProgressActivity.class, new Intent());
        int[] icons = {R.id.hhrie_pzxek, R.id.kkpo_qechqgc, R.id.odzvlhf, R.id.qrhlh, R.id.rcwirti};
        int[] spinners = {R.id.lxch, R.id.rzsxdcx_rozzs, R.id.utrbi, R.id.soufqwl_uadnd, R.id.hbexora_uagyz};
        // Each of the five checks takes 2 s and adds 20 to the score, so step 0 shows "20" and
        // step 4 shows "100".
        for (int step = 0; step < 5; step++) {
            assertEquals(View.GONE, scan.findViewById(icons[step]).getVisibility());
            seconds(2);
            assertEquals(String.valueOf(20 * (step + 1)), text(scan, R.id.kwshlv));
            assertEquals(View.VISIBLE, scan.findViewById(icons[step]).getVisibility());
            assertEquals(View.GONE, scan.findViewById(spinners[step]).getVisibility());
        }
        Intent intent = next(scan, WifiGuideActivity.class);
        assertEquals(6, intent.getIntExtra("from_statu", 0));

        WifiGuideActivity done = open(WifiGuideActivity.class, intent);
        assertEquals("信号增强", text(done, R.id.rgxbe));
        assertEquals("信号增强已开启", text(done, R.id.ndtqa_bbktb));
    }

    @Test
    public void signalBoostResultRewritesItsTimeOnlyAfterThirtyMinutes() {
        long now = System.currentTimeMillis();
        // Twenty-nine minutes is below the threshold, so the stored time must stay exactly as
        // saved.
        SettingsStore.INSTANCE.saveTime("guide_zqxh_time", now - 29 * 60_000L);
        open(WifiGuideActivity.class, result(6));
        assertEquals(now - 29 * 60_000L, SettingsStore.INSTANCE.readTime("guide_zqxh_time"));

        // Exactly thirty minutes counts as due, so the time is rewritten to no earlier than now.
        SettingsStore.INSTANCE.saveTime("guide_zqxh_time", now - 30 * 60_000L);
        open(WifiGuideActivity.class, result(6));
        assertTrue(SettingsStore.INSTANCE.readTime("guide_zqxh_time") >= now);
    }

    @Test
    public void antiFreeloadingScanCleansTheDevicesAndReportsHowMany() {
        // Three devices make the result read 3, and the scan must clear the count to 0.
        DeviceStore.getInstance().setDeviceCount(3);
        ProgressActivity progress = open(ProgressActivity.class, new Intent());
        seconds(4);
        next(progress, GuideActivity.class);
        assertTrue(progress.isFinishing());

        GuideActivity guide = open(GuideActivity.class, new Intent());
        assertEquals("当前存在3个蹭网设备", text(guide, R.id.ndtqa_bbktb));
        assertEquals(View.VISIBLE, guide.findViewById(R.id.blrh_fwiaqft).getVisibility());
        tap(guide, R.id.arlhhp_wysb);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ScanProgressDialog);
        assertEquals("防蹭网设备扫描中…", text(dialog.findViewById(R.id.vgdg_udkcsa)));
        seconds(3);
        assertNull(shadowOf(guide).getNextStartedActivity());
        // The scan dialog completes at 4 s, the same length as the progress screen.
        seconds(1);
        assertEquals("100", text(dialog.findViewById(R.id.mzpfufb_zdphmjr)));
        assertEquals(0, DeviceStore.getInstance().getDeviceCount());
        Intent intent = next(guide, WifiGuideActivity.class);
        assertEquals(7, intent.getIntExtra("from_statu", 0));
        assertTrue(guide.isFinishing());

        WifiGuideActivity done = open(WifiGuideActivity.class, intent);
        assertEquals("防蹭网检测", text(done, R.id.rgxbe));
        assertEquals("已成功清理3台蹭网设备", text(done, R.id.tcjt_rtrm));

        // The hand hint is shown only until the first scan.
        GuideActivity again = open(GuideActivity.class, new Intent());
        assertEquals(View.GONE, again.findViewById(R.id.blrh_fwiaqft).getVisibility());
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void coolingFinishesAfterFiveSecondsAndAReturnShowsItAtOnce() {
        CoolingActivity cooling = open(CoolingActivity.class, new Intent());
        assertEquals(View.VISIBLE, cooling.findViewById(R.id.siaqmz_dhkqwjl).getVisibility());
        seconds(4);
        assertEquals(View.GONE, cooling.findViewById(R.id.jiobwrn).getVisibility());
        seconds(1);
        assertEquals(View.GONE, cooling.findViewById(R.id.siaqmz_dhkqwjl).getVisibility());
        assertEquals(View.VISIBLE, cooling.findViewById(R.id.jiobwrn).getVisibility());

        // A second instance shows the finished state at once, so completion outlives the first
        // screen.
        CoolingActivity back = open(CoolingActivity.class, new Intent());
        assertEquals(View.VISIBLE, back.findViewById(R.id.jiobwrn).getVisibility());
        assertEquals(View.GONE, back.findViewById(R.id.siaqmz_dhkqwjl).getVisibility());

        // With no devices this button only toasts. The other button opens ProgressActivity
        // regardless of the count.
        tap(back, R.id.mgmif);
        assertEquals("暂无蹭网设备", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(back).getNextStartedActivity());
        tap(back, R.id.yvow_zvbg);
        next(back, ProgressActivity.class);
        DeviceStore.getInstance().setDeviceCount(2);
        tap(back, R.id.mgmif);
        next(back, ProgressActivity.class);
    }

    @Test
    public void resultButtonsOpenTheirScreens() {
        WifiGuideActivity guard = open(WifiGuideActivity.class, result(8));
        tap(guard, R.id.dipbtdl);
        assertEquals("暂无蹭网设备", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(guard).getNextStartedActivity());
        DeviceStore.getInstance().setDeviceCount(1);
        tap(guard, R.id.dipbtdl);
        next(guard, ProgressActivity.class);
        // The device button keeps the result screen open, while the boost button below finishes
        // it.
        assertFalse(guard.isFinishing());
        tap(guard, R.id.epxk_kvciy);
        next(guard, ScanProgressActivity.class);
        assertTrue(guard.isFinishing());

        WifiGuideActivity signal = open(WifiGuideActivity.class, result(6));
        // The signal result hides its own boost entry.
        assertEquals(View.GONE, signal.findViewById(R.id.epxk_kvciy).getVisibility());
        tap(signal, R.id.svogcme);
        next(signal, CoolingActivity.class);
        WifiGuideActivity other = open(WifiGuideActivity.class, result(7));
        tap(other, R.id.wggdzxp);
        next(other, SplashActivity.class);
        assertTrue(other.isFinishing());
    }
}
