package com.fentedor.msnfmsg.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.jf.wifi.polarshadow.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ApiServer server;
    private String url;
    private WebViewActivity activity;
    private WebView web;

    @Before
    public void setUp() {
        // Feedback goes into the temporary folder, which the rule deletes after each test.
        server = new ApiServer(new File("stubs/apiserver/api-data.json"), new File(tmp.getRoot(), "feedback"));
        // Port 0 takes a free port and start returns it, so the URL names the real port.
        url = "http://127.0.0.1:" + server.start(0) + "/pages/privacy.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", url).putExtra("title", "隐私政策");
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        web = activity.findViewById(R.id.peamkl_whsdj);
    }

    @After
    public void tearDown() {
        // Stops the server so its port and thread don't outlive the test.
        server.stop();
    }

    @Test
    public void loadsThePassedUrl() {
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pageTitleReplacesTheBarText() {
        // No page really loads here, so the title is delivered by calling the chrome client
        // directly.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "隐私政策全文");
        assertEquals("隐私政策全文", ((TextView) activity.findViewById(R.id.gldz_rzdx)).getText().toString());
    }

    @Test
    public void backKeyClosesTheScreen() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void goMainReturnsOk() {
        activity.goMain();
        // Finishing is not enough: the caller must also see RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
