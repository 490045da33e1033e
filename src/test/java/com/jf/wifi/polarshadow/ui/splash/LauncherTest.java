package com.jf.wifi.polarshadow.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.main.MainTabActivity;
import com.fentedor.msnfmsg.webview.WebViewActivity;
import com.jf.wifi.polarshadow.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import apiserver.ApiServer;
import app.manager.SettingsManager;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private ApiServer server;

    @After
    public void tearDown() {
        // Only one test starts a server.
        if (server != null) server.stop();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String url(String key) {
        // The polling loop below waits while this is empty.
        return core.utils.app.AgreementUrls.INSTANCE.getUrl(key);
    }

    @Test
    public void firstLaunchAsksConsentThenPlaysTheSplashAndOpensTheTabs() {
        SplashActivity launcher = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());

        // The agreement names open their saved pages.
        core.utils.app.AgreementUrls.INSTANCE.saveUrl("privacy_agreement", "http://127.0.0.1/privacy.html");
        Spanned message = (Spanned) ((TextView) prompt.findViewById(R.id.privacy_prompt_message)).getText();
        // The text assertion fails if the privacy link stops being the second link.
        ClickableSpan[] links = message.getSpans(0, message.length(), ClickableSpan.class);
        assertEquals("《隐私政策》", message.subSequence(message.getSpanStart(links[1]), message.getSpanEnd(links[1])).toString());
        links[1].onClick(prompt.findViewById(R.id.privacy_prompt_message));
        Intent page = shadowOf(launcher).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/privacy.html", page.getStringExtra("url"));

        // Read before the click so time spent starting the SDK counts toward the 4 s.
        long agreedAt = SystemClock.uptimeMillis();
        prompt.findViewById(R.id.privacy_prompt_agree).performClick();
        idleFor(500);
        assertTrue(SettingsManager.getInstance().isAgreed());
        LottieAnimationView splash = launcher.findViewById(R.id.hslesc_vpvjcv);
        assertEquals(View.VISIBLE, splash.getVisibility());

        // The SDK start may move the clock on by itself, so the 4 s are counted from the consent.
        idleFor(agreedAt + 3900 - SystemClock.uptimeMillis());
        // If the clock already stands 600 ms past agreedAt, the wait is 3300 ms, ending at 3.9 s
        // with nothing started yet.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // 200 ms more passes the 4 s mark by 100 ms, so the main screen must have started.
        idleFor(200);
        Intent main = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("splash", main.getStringExtra("tag"));
        // The -1 defaults make a missing extra fail instead of passing as 0.
        assertEquals(0, main.getIntExtra("index", -1));
        assertEquals(1, main.getIntExtra("fromTag", -1));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void declineClosesTheAppAndASecondLaunchSkipsThePrompt() {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_prompt_cancel).performClick();
        idleFor(500);
        assertTrue(first.isFinishing());
        assertFalse(SettingsManager.getInstance().isAgreed());

        // Stands in for an earlier launch that agreed, since the decline left this false.
        SettingsManager.getInstance().setAgreed(true);
        // Clears the first launch's dialog so the null check sees only dialogs from the second
        // launch.
        ShadowDialog.reset();
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        // With no consent step the 4 s count from launch; 4.1 s passes it.
        idleFor(4100);
        assertEquals(MainTabActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agreementUrlsAreFixedForBaiduAndListedByTheServerElsewhere() throws Exception {
        SettingsManager.getInstance().setAgreed(true);
        server = new ApiServer(new File("stubs/apiserver/api-data.json"), File.createTempFile("feedback", ".jsonl"));
        String base = "http://127.0.0.1:" + server.start(0) + "/";
        // Points the app's requests at the local server.
        app.network.update.SettingsStore.INSTANCE.put("api_base_url", base);

        Robolectric.buildActivity(SplashActivity.class).setup();
        // Real sleeps, not looper idling, up to 100 × 50 ms = 5 s, until the last URL is saved.
        for (int i = 0; i < 100 && url("detailed_list_agreement").isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertTrue(url("privacy_agreement").startsWith(base.substring(0, base.length() - 1)));
        assertTrue(url("privacy_agreement").endsWith("/pages/privacy.html"));
        assertTrue(url("user_agreement").endsWith("/pages/user.html"));
        assertTrue(url("sdk_list_agreement").endsWith("/pages/sdk-list.html"));
        assertTrue(url("detailed_list_agreement").endsWith("/pages/detailed-list.html"));

        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Changes the channel in the manifest metadata so the next launch reads it as "baidu".
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg)
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "baidu");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // No wait here: on this channel the URLs are expected right after launch.
        assertTrue(url("privacy_agreement").endsWith("e9d31e6081d844949f86d51a5e8a0c2f.html"));
        assertTrue(url("user_agreement").endsWith("6592cdc4d6424e82870375ddb8e784f0.html"));
        assertTrue(url("sdk_list_agreement").endsWith("422d7ea39afe448898c771c2d5652ef5.html"));
        assertTrue(url("detailed_list_agreement").endsWith("30e43258fc7541edb9b37721a28d9364.html"));
    }
}
