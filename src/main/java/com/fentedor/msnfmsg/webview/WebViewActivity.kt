/*
 * Shows a web page passed in by Intent extras inside a full-screen WebView with its own title bar
 * and close button. bindViews reads the "url" extra and then calls initLayout, which fits the
 * title bar, configures the WebView, loads the URL and wires the close button. The chrome client
 * copies each page title into the title view. Back, the close button and goMain all end the
 * activity, and only goMain sets RESULT_OK.
 */
package com.fentedor.msnfmsg.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.jf.wifi.polarshadow.R
import com.fentedor.msnfmsg.bassesg.BaseActivity

import kotlinx.android.synthetic.main.activity_common_web.*

import com.gyf.immersionbar.ImmersionBar
import app.network.update.SettingsStore

class WebViewActivity : BaseActivity() {

    /**
     * Set from the "url" extra in readExtras, with an empty string as the default. initLayout
     * loads it only when it is non-empty.
     */
    private var url: String? = null
    private var fallbackUrl: String? = null

    override fun finish() {
        super.finish()
    }

    @JavascriptInterface
    fun goMain() {
        // Sends RESULT_OK with an empty Intent to the caller before closing.
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Child views are removed before destroy. An exception from either call is swallowed so
        // teardown still finishes.
        try {
            peamkl_whsdj.removeAllViews()
            peamkl_whsdj.destroy()
        } catch (e: Exception) {
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back always closes the activity rather than stepping back through page history. The key
        // event is still passed on to super.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish()
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // JavaScript timers and the view are resumed together each time the activity returns to
        // the foreground.
        peamkl_whsdj.resumeTimers()
        peamkl_whsdj.onResume()
        if (!TextUtils.isEmpty(fallbackUrl)) {
            peamkl_whsdj.loadUrl(fallbackUrl!!)
        }
    }

    override fun setupComponents(bundle: Bundle?) {
        SettingsStore.put("isFirst", true)
        SettingsStore.put("isFirst1", true)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_common_web
    }

    override fun bindViews() {

        // Extras are optional. Without them url stays null and initLayout loads no page.
        val intent = intent
        val extras = intent.extras
        if (extras != null) {
            readExtras(extras)
        }

        initLayout()
    }

    private fun readExtras(extras: Bundle) {
        url = extras.getString("url", "")
        extras.getString("title", "")
    }

    private fun initLayout() {

        val titleBar = findViewById<RelativeLayout>(R.id.feagq)
        ImmersionBar.setTitleBar(this, titleBar)

        // The WebView is configured before the first loadUrl, so its clients and settings apply to
        // that first load.
        setupWebView()

        if (!TextUtils.isEmpty(url)) {
            peamkl_whsdj.loadUrl(url!!)
        }

        bindCloseButton()
    }

    @SuppressLint("JavascriptInterface")
    private fun setupWebView() {
        val settings = peamkl_whsdj.settings
        settings.javaScriptEnabled = true
        peamkl_whsdj.webViewClient = webViewClient
        peamkl_whsdj.webChromeClient = chromeClient
        // LOAD_NO_CACHE, together with clearing the cache, form data, history and all cookies
        // below, means each launch starts with no stored browsing state.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.setSupportZoom(true)
        settings.useWideViewPort = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.displayZoomControls = true
        settings.defaultFontSize = 12

        peamkl_whsdj.clearCache(true)
        peamkl_whsdj.clearFormData()
        peamkl_whsdj.clearHistory()
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
    }

    private fun bindCloseButton() {
        findViewById<ImageView>(R.id.lwkykx_lgkpde).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
    }

    /**
     * Kotlin property initializers run during construction, so this field and chromeClient are set
     * before setupWebView reads them, even though they are declared below it.
     */
    private val webViewClient: WebViewClient = PageWebViewClient()

    private val chromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, s: String) {
            super.onReceivedTitle(view, s)
            // Every title the page reports replaces the text in the title view.
            val titleView = findViewById<TextView>(R.id.gldz_rzdx)
            titleView.text = s
        }
    }

}
