/*
 * Robolectric tests that drive MainActivity through its lifecycle and inspect its WebView through
 * shadows. The first test checks the startup URL and that pause and resume each load a JavaScript
 * call into the page. The second test checks alert handling, the "Android" bridge, its log lines
 * under tag "wzr", and the ACTION_VIEW intent it starts.
 */
package jp.co.norlelia.wzr_a

import android.content.Intent
import android.webkit.JsResult
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLog
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startPauseResume() {
        // Only create() runs here, so the URL below is the initial page load, before any lifecycle
        // JavaScript replaces it.
        val controller = buildActivity(MainActivity::class.java).create()
        val activity = controller.get()
        val web = shadowOf(shadowOf(activity).contentView as WebView)
        assertEquals("file:///android_asset/www/game.html?prod=wzr1&platform=android&locale=" + Locale.getDefault(), web.lastLoadedUrl)
        val page = activity.assets.open("www/game.html").reader().readText()
        // The page must define both functions that pause and resume invoke.
        assertTrue(page.contains("jsAppOnPause()") && page.contains("jsAppOnResume()"))
        controller.start().resume().pause()
        assertEquals("javascript: window.webViewLinks.jsAppOnPause()", web.lastLoadedUrl)
        controller.resume()
        assertEquals("javascript: window.webViewLinks.jsAppOnResume()", web.lastLoadedUrl)
    }

    @Test
    fun pageCalls() {
        val activity = buildActivity(MainActivity::class.java).setup().get()
        val view = shadowOf(activity).contentView as WebView
        val result = Shadow.newInstanceOf(JsResult::class.java)
        // The alert must be handled (true) and cancelled, so no dialog waits on the user.
        assertTrue(shadowOf(view).webChromeClient.onJsAlert(view, "", "hi", result))
        assertTrue(shadowOf(result).wasCancelled())
        val bridge = shadowOf(view).getJavascriptInterface("Android") as MainActivity.WebAppInterface
        bridge.nativeOpenBrowser("https://a.example/")
        bridge.nativeDidStart(true)
        // The log order follows the call order: the alert text first, then each bridge call.
        assertEquals(listOf("hi", "<nativeOpenBrowser> https://a.example/", "<nativeDidStart> true"), ShadowLog.getLogsForTag("wzr").map { it.msg })
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://a.example/", intent.dataString)
    }
}
