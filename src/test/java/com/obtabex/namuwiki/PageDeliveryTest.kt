/*
 * Hands a page body and its stylesheet list to the inner bridge's wikiBody and checks that the
 * page WebView loads from the app's own responses. The page address gains a mills query, and the
 * client serves the body for it. Stylesheet addresses return CSS that modifyCss has rewritten. A
 * stylesheet that cannot be fetched still lets the page load, with an empty resource map.
 */
package com.obtabex.namuwiki

import com.obtabex.namuwiki.activities.InnerJSInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PageDeliveryTest {
    @Test
    fun wikiBodyFetchesStylesheetsAndTheViewerServesPageAndRewrittenCss() {
        val activity = launch().get()
        val inner = field<InnerJSInterface>(activity, "innerJSInterface")
        val page = "https://namu.wiki/w/Hello%20World"
        // The stylesheet list is split on |. The relative entry is resolved against namu.wiki, as
        // the intercept for the absolute wiki.css address below shows.
        inner.wikiBody(page, "<html><body><h1>Hello World</h1></body></html>", "/css/wiki.css|https://namu.wiki/css/theme.css", null)

        val webview = activity.binding.webview
        // The page loads only after the background downloads, so the looper is spun until the page
        // address with its mills query appears.
        waitFor { shadowOf(webview).lastLoadedUrl?.startsWith("$page?mills=") == true }
        val url = shadowOf(webview).lastLoadedUrl
        val client = shadowOf(webview).webViewClient
        assertTrue(client.shouldInterceptRequest(webview, url)!!.data.bufferedReader().readText().contains("<h1>Hello World</h1>"))

        val css = client.shouldInterceptRequest(webview, "https://namu.wiki/css/wiki.css")!!
        assertEquals("text/css", css.mimeType)
        // modifyCss hides asides and pads articles, on top of the stand-in's stylesheet
        val text = css.data.bufferedReader().readText()
        assertTrue(text, text.contains("aside[class] { float: right ;display:none"))
        assertTrue(text, text.contains("h2 { border-bottom"))

        // A stylesheet that fails to download still lets the page through, with no stylesheets
        inner.wikiBody("https://namu.wiki/w/A", "<p>A</p>", "/css/missing.css", null)
        waitFor { shadowOf(webview).lastLoadedUrl?.startsWith("https://namu.wiki/w/A?mills=") == true }
        assertEquals(emptyMap<String, String>(), activity.outerJSInterface.resFileMap)
    }
}
