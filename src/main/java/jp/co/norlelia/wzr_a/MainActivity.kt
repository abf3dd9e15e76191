/*
 * Hosts a bundled HTML5 game in a full-screen WebView and links it to native Android. onCreate
 * builds and configures the WebView, sends JavaScript alerts to the log, exposes a bridge object
 * named "Android", then loads the local game page with product, platform and locale query
 * parameters. onPause and onResume call the page's window.webViewLinks functions, and onDestroy
 * releases the WebView.
 */
package jp.co.norlelia.wzr_a

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity

import java.util.Locale

class MainActivity : AppCompatActivity() {
    /**
     * Null until onCreate runs; the lifecycle callbacks use ?. so they do nothing before then.
     */
    protected var _webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ctx = this

        _webView = WebView(ctx)
        _webView?.apply {
            setContentView(this)
            settings?.apply {
                javaScriptEnabled = true //< JavaScript許可
                useWideViewPort = true
                allowContentAccess = false
                try {
                    // Wrapped in try so an exception from this setter cannot stop the remaining
                    // settings from being applied.
                    this.allowUniversalAccessFromFileURLs = true
                } catch (e: Exception) {
                }
                builtInZoomControls = false //< [+]や[-]のボタンへの対応
                databaseEnabled = false
                domStorageEnabled = true //< ローカルストレージ許可
                mediaPlaybackRequiresUserGesture = true //< メディアの自動再生を許可しない
            }
            webChromeClient = object : WebChromeClient() {
                override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                    Log.d("wzr", message)
                    // Cancelling the result and returning true marks the alert as handled, so no
                    // dialog is shown and page script continues.
                    result.cancel()
                    return true
                }
            }
            // Android↔JavaScript連携
            addJavascriptInterface(WebAppInterface(ctx), "Android")

            // HTML5を開く
            loadUrl("file:///android_asset/www/game.html?prod=wzr1&platform=android&locale=" + Locale.getDefault())
        }
    }

    override fun onPause() {
        super.onPause()

        _webView?.also {
            // アプリ停止
            it.loadUrl("javascript: window.webViewLinks.jsAppOnPause()")
        }
    }

    override fun onResume() {
        super.onResume()

        _webView?.also {
            // アプリ復帰
            it.loadUrl("javascript: window.webViewLinks.jsAppOnResume()")
        }
    }

    override fun onDestroy() {
        // Destroyed before super.onDestroy so the WebView is released while the activity is still
        // valid.
        _webView?.destroy()
        super.onDestroy()
    }

    // @desc ページ遷移ブリッジクラス
    inner class WebAppInterface(private val mContext: Context) {
        @JavascriptInterface
        fun nativeDidStart(upgraded: Boolean) {
            // 起動完了
            Log.d("wzr", "<nativeDidStart> " + upgraded)
        }

        @JavascriptInterface
        fun nativeOpenBrowser(url: String) {
            // 外部ブラウザで開く
            Log.d("wzr", "<nativeOpenBrowser> " + url)
            // Opens the page-supplied string in whatever app handles ACTION_VIEW for that URI.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            this@MainActivity.startActivity(intent)
        }
    }
}
