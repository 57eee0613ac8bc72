/*
 * Feeds addresses to the page WebView's client and checks where each is sent. Wiki paths become
 * loader scripts evaluated in the inner WebView, the settings path opens the settings screen, and
 * other addresses start other apps. The local route helper asserts that the client claims each
 * address, then returns the inner view's last script; for routes that do not load, that value goes
 * unchecked.
 */
package com.obtabex.namuwiki

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LinkRoutingTest {
    @Test
    fun pageLinksGoToTheInnerLoaderSettingsOrOtherApps() {
        val activity = launch().get()
        val webview = activity.binding.webview
        val inner = field<WebView>(activity, "innerWebView")
        val client = shadowOf(webview).webViewClient
        fun route(url: String): String? {
            assertTrue(url, client.shouldOverrideUrlLoading(webview, url))
            return lastJs(inner)
        }

        // A relative path is resolved against namu.wiki, and the Korean title reaches loadWord as
        // percent-encoded UTF-8. An existing encoding such as %20 stays as it is, the query stays
        // inside the word, and the fragment becomes the last argument.
        assertEquals("loadWord('https://namu.wiki','%EA%B3%A0%EC%96%91%EC%9D%B4', false,'');", route("/w/고양이"))
        assertEquals("loadWord('https://namu.wiki','Hello%20World?from=x', false,'s-1');",
            route("https://namu.wiki/w/Hello%20World?from=x#s-1"))
        // Apostrophes in the word or the fragment are escaped with a backslash, so the quoted
        // script argument does not end early.
        assertEquals("loadWord('https://namu.wiki','A?from=It\\'s', false,'Bob\\'s');", route("https://namu.wiki/w/A?from=It's#Bob's"))
        // The search word is percent-encoded, and only page=2 of the query is passed on; the _
        // parameter is dropped.
        assertEquals("loadSearch('https://namu.wiki', '%EA%B3%A0%EC%96%91%EC%9D%B4','page=2');",
            route("https://namu.wiki/search/고양이?page=2&_=1700000000"))
        assertEquals("loadRandom('https://namu.wiki');", route("https://namu.wiki/random"))
        assertEquals("loadXref('https://namu.wiki','Hello%20World');", route("https://namu.wiki/xref/Hello%20World"))
        // Backlink addresses also route to loadXref, and here the apostrophe is percent-encoded as
        // %27 instead of being escaped.
        assertEquals("loadXref('https://namu.wiki','It%27s');", route("https://namu.wiki/backlink/It's"))

        route("https://namu.wiki/settings")
        idle()
        assertTrue(activity.settingManager.isSettingShown())

        route("https://example.com/page?a=1")
        val external = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, external.action)
        assertEquals(Uri.parse("https://example.com/page?a=1"), external.data)

        // An intent: address is parsed into the intent it describes. The scheme from the fragment
        // replaces intent, the package is set and the browsable category is added.
        route("intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end")
        val app = shadowOf(activity).nextStartedActivity
        assertNotNull(app)
        assertEquals(Uri.parse("zxing://scan/"), app.data)
        assertEquals("com.example.scanner", app.`package`)
        assertTrue(app.hasCategory(Intent.CATEGORY_BROWSABLE))
    }
}
