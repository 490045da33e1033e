package com.fentedor.msnfmsg.webview;

import static org.junit.Assert.assertEquals;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Recording calls as text also fails the test if proceed runs before or after cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class PageWebViewClientTest {

    @Test
    public void cancelsThePageOnAnSslError() {
        StringBuilder calls = new StringBuilder();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                calls.append("proceed");
            }

            @Override
            public void cancel() {
                calls.append("cancel");
            }
        };
        // The certificate is null, so the client can act on the error alone.
        SslError error = new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, "https://example.test/");

        new PageWebViewClient().onReceivedSslError(
                new WebView(RuntimeEnvironment.getApplication()), handler, error);

        assertEquals("cancel", calls.toString());
    }
}
