/*
 * Fills the screen with a WebView built in code and loads the address from the intent's "URL"
 * extra; nothing is built when hasKilledBySystem is set after the base onCreate.
 */
package cn.valririo.wholesale.android.ui

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.valririo.wholesale.android.ui.base.BaseActivity

/**
 * 显示一个网页（用户协议、隐私政策），地址在 intent 的 "URL" 里。
 */
class WebActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (hasKilledBySystem) {
            return
        }
        val webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra("URL") ?: "")
    }
}
