package com.jf.wifi.polarshadow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.main.MainTabActivity;
import com.jf.wifi.polarshadow.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric from its launcher: accepts the privacy prompt, waits out the
 * splash, then opens each main tab in turn, printing what each screen shows. Run it with the
 * README's start command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Activity launcher = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print("Launcher", launcher.getWindow().getDecorView());
        // On a first launch the privacy prompt is a dialog, the latest one shown.
        Dialog prompt = ShadowDialog.getLatestDialog();
        print("Privacy prompt", prompt.getWindow().getDecorView());
        prompt.findViewById(R.id.privacy_prompt_agree).performClick();
        // Five seconds covers the splash, which LauncherTest times at about 4 s after consent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // The started activity is only recorded, so the main screen is built by hand from its
        // intent.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog notice = ShadowDialog.getLatestDialog();
        // With no new dialog this still returns the privacy prompt, hence the check against it.
        if (notice != prompt && notice.isShowing()) {
            print("Notice", notice.getWindow().getDecorView());
            notice.findViewById(R.id.notice_cancel).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Ids and names pair by index, so both arrays must keep the same order and length.
        int[] tabs = {R.id.rxfrcg_zgczq, R.id.gxlfsa_mndefwd, R.id.khkyp_okcsew, R.id.uygb};
        String[] names = {"WiFi tab", "Bills tab", "Countdown tab", "Mine tab"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            print(names[i], main.findViewById(R.id.main_container));
        }
    }

    private static void print(String screen, View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + screen + " ==");
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is hidden, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                // Newlines are flattened so each text prints on one line.
                texts.add(text.replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
