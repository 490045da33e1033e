package com.fentedor.msnfmsg.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fentedor.msnfmsg.webview.WebViewActivity;
import com.jf.wifi.polarshadow.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import app.manager.SettingsManager;
import app.ui.dialog.CancelAccountDialog;
import app.ui.dialog.PrivacyRevokeDialog;
import app.ui.dialog.UpdateDialog;

/**
 * Runs the settings screens against a local ApiServer that serves a config file and writes posted
 * feedback into a file.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ApiServer server;
    private File feedback;
    private MainActivity settings;

    @Before
    public void setUp() throws Exception {
        // The server creates this file only when feedback is posted, so its absence shows nothing
        // was sent.
        feedback = new File(tmp.getRoot(), "feedback.jsonl");
    }

    @After
    public void tearDown() {
        // Stops the server so its port is released after each test.
        if (server != null) server.stop();
    }

    /** Serves a version_message_info config for the "official" channel and points the app at it. */
    private void serve(int status, String versionId) throws Exception {
        // Each call starts a new server over its own file, so each case sees only its own config.
        if (server != null) server.stop();
        File data = tmp.newFile();
        // configValue is JSON held as a string inside the outer JSON, so its quotes appear as \"
        // in the file, written as \\\" in Java.
        String value = "{\\\"versionId\\\":\\\"" + versionId + "\\\",\\\"versionBody\\\":\\\"修复问题\\\","
                + "\\\"downloadUrl\\\":\\\"http://127.0.0.1/app.apk\\\",\\\"mustUpdate\\\":false}";
        Files.write(data.toPath(), ("{\"configs\":{\"version_message_info\":{\"official\":{\"status\":" + status
                + ",\"configValue\":\"" + value + "\"}}},\"protocols\":[]}").getBytes(StandardCharsets.UTF_8));
        server = new ApiServer(data, feedback);
        // start(0) takes a free port and returns it. The trailing "/" keeps request paths after
        // the port.
        app.network.update.SettingsStore.INSTANCE.put("api_base_url", "http://127.0.0.1:" + server.start(0) + "/");
    }

    private MainActivity open() {
        settings = Robolectric.buildActivity(MainActivity.class).setup().get();
        return settings;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Idles the main looper until the network answer has arrived. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The reply arrives on another thread, so this polls in real time for up to 10 s. Idling
        // each round runs the main-thread callbacks the reply posts.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            idle();
        }
    }

    private Intent click(int id) {
        settings.findViewById(id).performClick();
        idle();
        return shadowOf(settings).getNextStartedActivity();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsTheVersionName() {
        open();
        // The settings row shows "V 1.0.0" with a space, while the about screen shows "V1.0.0"
        // without one.
        assertEquals("V 1.0.0", ((TextView) settings.findViewById(R.id.gesheiw)).getText().toString());
        Intent intent = click(R.id.obfxai);
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        Activity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.gesheiw)).getText().toString());
    }

    @Test
    public void agreementRowsOpenTheSavedPageWithTheirTitle() {
        int[] rows = {R.id.nhycxh, R.id.yrzkdt, R.id.ousb, R.id.wbaa};
        String[] keys = {"privacy_agreement", "user_agreement", "sdk_list_agreement", "detailed_list_agreement"};
        String[] titles = {"隐私政策", "用户协议", "第三方SDK列表", "收集个人信息明示清单"};
        for (int i = 0; i < keys.length; i++) {
            // Saved before open() so the screen reads them. Only the intent is checked, so the
            // pages never load.
            core.utils.app.AgreementUrls.INSTANCE.saveUrl(keys[i], "http://127.0.0.1:8866/pages/" + i + ".html");
        }
        open();
        for (int i = 0; i < rows.length; i++) {
            Intent intent = click(rows[i]);
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("http://127.0.0.1:8866/pages/" + i + ".html", intent.getStringExtra("url"));
            assertEquals(titles[i], intent.getStringExtra("title"));
        }
    }

    @Test
    public void recordLinkOpensItsPage() {
        open();
        Intent intent = click(R.id.hdjlis_zpjlwu);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://beian.miit.gov.cn/#/Integrated/recordQuery", intent.getStringExtra("url"));
        assertEquals("备案", intent.getStringExtra("title"));
    }

    @Test
    public void feedbackRefusesAnEmptyTextAndSendsAWrittenOne() throws Exception {
        serve(1, "1.0.0");
        open();
        Intent intent = click(R.id.crxwvf_kxopmrx);
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();

        screen.findViewById(R.id.settings_feedback_submit).performClick();
        idle();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // An empty text is refused before any request is made.
        assertFalse(feedback.exists());

        ((EditText) screen.findViewById(R.id.settings_feedback_input)).setText("连接太慢");
        screen.findViewById(R.id.settings_feedback_submit).performClick();
        await(screen::isFinishing);
        String stored = new String(Files.readAllBytes(feedback.toPath()), StandardCharsets.UTF_8);
        assertTrue(stored, stored.contains("\"content\":\"连接太慢\"") && stored.contains("\"channelName\":\"official\""));
    }

    @Test
    public void checkUpdateOffersANewerVersionWhoseConfirmOpensTheDownload() throws Exception {
        // "1.0.10" must count as newer than the installed "1.0.0".
        serve(1, "1.0.10");
        open();
        click(R.id.nrkkkdc_xwndu);
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 V1.0.10", text(dialog, R.id.settings_update_version));
        assertEquals("修复问题", text(dialog, R.id.settings_update_body));
        dialog.findViewById(R.id.okqi_oyrbsnb).performClick();
        Intent view = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/app.apk", view.getDataString());
    }

    @Test
    public void checkUpdateSaysUpToDateForASameVersionAnotherStatusOrNoAnswer() throws Exception {
        // Covers the same version, a newer version under status 0, and a stopped server with no
        // answer; all three must end in the up-to-date toast.
        String[][] cases = {{"1", "1.0.0"}, {"0", "2.0.0"}, {"stop", "2.0.0"}};
        open();
        for (String[] c : cases) {
            serve(c[0].equals("stop") ? 1 : Integer.parseInt(c[0]), c[1]);
            if (c[0].equals("stop")) server.stop();
            // Counting toasts first makes await wait for a new toast rather than an earlier one.
            int toasts = ShadowToast.shownToastCount();
            click(R.id.nrkkkdc_xwndu);
            await(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("您已是最新版本", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        }
    }

    @Test
    public void cancelAccountAsksTwiceThenExitsAfterThreeSeconds() {
        // Starts as agreed so the exit can be seen to turn the setting off.
        SettingsManager.getInstance().setAgreed(true);
        open();
        click(R.id.oloqey_ckmdr);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof CancelAccountDialog);
        assertEquals("注销提示", text(first, R.id.gldz_rzdx));
        first.findViewById(R.id.okqi_oyrbsnb).performClick();
        // The second confirmation appears within a second of the first being accepted.
        idleFor(1);
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals("确认注销", text(second, R.id.gldz_rzdx));
        second.findViewById(R.id.okqi_oyrbsnb).performClick();
        idle();
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast());
        // Still open at 2 s; the exit happens at 3 s.
        idleFor(2);
        assertFalse(settings.isFinishing());
        idleFor(1);
        assertTrue(settings.isFinishing());
        assertFalse(SettingsManager.getInstance().isAgreed());
    }

    @Test
    public void revokePrivacyExitsAfterThreeSeconds() {
        SettingsManager.getInstance().setAgreed(true);
        open();
        click(R.id.jkyie);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyRevokeDialog);
        dialog.findViewById(R.id.okqi_oyrbsnb).performClick();
        idle();
        assertEquals("已撤销协议，3s后将自动退出应用", ShadowToast.getTextOfLatestToast());
        idleFor(3);
        assertTrue(settings.isFinishing());
        assertFalse(SettingsManager.getInstance().isAgreed());
    }

    @Test
    public void agreeCheckboxShowsAndStoresTheSetting() {
        SettingsManager.getInstance().setAgreed(true);
        open();
        CheckBox agree = settings.findViewById(R.id.pkhfyd);
        assertTrue(agree.isChecked());
        // Each click flips the setting and stores it at once.
        agree.performClick();
        assertFalse(SettingsManager.getInstance().isAgreed());
        agree.performClick();
        assertTrue(SettingsManager.getInstance().isAgreed());
    }
}
