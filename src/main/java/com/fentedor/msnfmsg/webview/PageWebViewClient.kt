/*
 * A WebViewClient for the activity's page view: onPageFinished does nothing, so the only change
 * from default behaviour is in the certificate-error callback.
 */
package com.fentedor.msnfmsg.webview

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient

class PageWebViewClient : WebViewClient() {
    override fun onPageFinished(webView: WebView, str: String) {
    }

    override fun onReceivedSslError(
        webView: WebView,
        sslErrorHandler: SslErrorHandler,
        sslError: SslError
    ) {
        // Pages whose certificate fails validation are not loaded
        sslErrorHandler.cancel()
    }
}
