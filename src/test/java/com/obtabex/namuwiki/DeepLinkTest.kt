/*
 * Tests how NamuWikiViewerActivity picks the page to open. The first test feeds VIEW links and
 * PROCESS_TEXT selections, both at launch and as new intents to a running activity. The second
 * saves state after a page is shown and checks that a rebuilt activity gets back its URL, scroll
 * position and cached stylesheets.
 */
package com.obtabex.namuwiki

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import com.obtabex.namuwiki.activities.NamuWikiViewerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    @Test
    fun linksAndSelectedTextOpenTheirPageColdOrWarm() {
        val link = "https://namu.wiki/w/%EA%B3%A0%EC%96%91%EC%9D%B4"
        assertEquals(link, launch(Intent(Intent.ACTION_VIEW, Uri.parse(link))).get().innerJSInterface.initialUrl)
        val text = Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain").putExtra(Intent.EXTRA_PROCESS_TEXT, "고양이's")
        // Selected text becomes a /go/ URL with the text percent-encoded, including the apostrophe
        // as %27.
        assertEquals("https://namu.wiki/go/%EA%B3%A0%EC%96%91%EC%9D%B4%27s", launch(text).get().innerJSInterface.initialUrl)

        val controller = launch()
        val activity = controller.get()
        val inner = field<WebView>(activity, "innerWebView")
        // Loading a blank page first lets the next assertion show that the new intent loads the
        // inner page again.
        inner.loadUrl("about:blank")
        controller.pause().newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link))).resume()
        assertEquals(link, activity.innerJSInterface.initialUrl)
        assertEquals("https://namu.wiki/viewer_inner/", shadowOf(inner).lastLoadedUrl)

        val webview = activity.binding.webview
        // Once a page has finished loading, a new link goes to the inner page as a loadWord call.
        // Its arguments are the host, the part after /w/ with its query and the apostrophe escaped
        // for the script string, true, and the fragment without its '#'.
        shadowOf(webview).webViewClient.onPageFinished(webview, "https://namu.wiki/w/A")
        controller.pause().newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://namu.wiki/w/It's%20a?rev=2#s-1"))).resume()
        assertEquals("loadWord('https://namu.wiki', 'It\\'s%20a?rev=2', true, 's-1')", lastJs(inner))
    }

    @Test
    fun savedStateRestoresUrlScrollAndStylesheetsBeforeThePageStartsAgain() {
        val controller = launch()
        val first = controller.get()
        val page = "https://namu.wiki/w/Hello%20World"
        first.innerJSInterface.wikiBody(page, "<p>Hello</p>", "/css/wiki.css", null)
        waitFor { first.binding.webview.url?.startsWith(page) == true }
        val url = first.binding.webview.url
        first.binding.webview.scrollY = 120
        val state = Bundle()
        controller.saveInstanceState(state)

        val start = RuntimeEnvironment.getApplication().let { it.packageManager.getLaunchIntentForPackage(it.packageName) }
        fun restore() = Robolectric.buildActivity(NamuWikiViewerActivity::class.java, start).setup(state).get()
            .also { again -> waitFor { shadowOf(field<WebView>(again, "innerWebView")).lastLoadedUrl != null } }
        val again = restore()
        // The saved scroll travels as a #scroll-120 suffix on the initial URL and is applied when
        // scrollCallback comes back.
        assertEquals("$url#scroll-120", again.innerJSInterface.initialUrl)
        // Stylesheets are cached under their absolute URL.
        val css = again.outerJSInterface.resFileMap!!["https://namu.wiki/css/wiki.css"]!!
        assertTrue(css, css.contains("h2 { border-bottom"))
        again.outerJSInterface.scrollCallback(120)
        idle()
        assertEquals(120, again.binding.webview.scrollY)

        // A stylesheet the server no longer has must not keep the page from starting
        state.putStringArray("BUNDLE_RES_FILE_URLS", arrayOf("https://namu.wiki/css/gone.css"))
        restore()
    }
}
