/*
 * Shows one page taken from the intent. initView reads the title extra and sets up the WebView;
 * initData then loads the URL extra. Back steps through the page history before it closes the
 * screen, and the WebView is destroyed with the activity.
 */
package com.app.core.web

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.app.core.base.BaseActivity
import com.yh.compres.sjgszhgc.R

/**
 * A page in a WebView under a title bar; started by WebLauncher.showWeb.
 */
class WebActivity : BaseActivity() {

    private lateinit var webView: WebView

    override fun setLayoutId(): Int = R.layout.web_activity

    override fun initView(savedInstanceState: Bundle?) {
        webView = findViewById(R.id.web_view)
        findViewById<TextView>(R.id.web_title).text = intent.getStringExtra(WebLauncher.EXTRA_TITLE)
        findViewById<ImageView>(R.id.web_back).setOnClickListener { finish() }
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Links open in this screen rather than in a browser.
        webView.webViewClient = WebViewClient()
    }

    override fun initData() {
        // A missing URL extra loads an empty string.
        webView.loadUrl(intent.getStringExtra(WebLauncher.EXTRA_URL) ?: "")
    }

    override fun onBackPressed() {
        // Back walks the WebView's history first. The screen closes only when there is no earlier
        // page.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}
