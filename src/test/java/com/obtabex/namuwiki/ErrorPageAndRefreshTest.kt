/*
 * Tests the error page and pull-to-refresh. An inner error shows a "code : message" toast and
 * loads the error HTML with the failed URL as its base, so a challenge check link on that page
 * loads with the failed URL as Referer. Refresh restarts the inner page while no page is shown;
 * otherwise it reloads the outer page and stops the spinner.
 */
package com.obtabex.namuwiki

import android.webkit.WebView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ErrorPageAndRefreshTest {
    @Test
    fun innerErrorShowsToastAndErrorPageWhoseCheckLinkCarriesTheFailedUrl() {
        val activity = launch().get()
        val webview = activity.binding.webview
        val failed = "https://namu.wiki/w/Missing"
        activity.innerJSInterface.onReceiveError(404, "Not Found", "<h1>없는 문서</h1>", failed)
        idle()
        assertEquals("404 : Not Found", ShadowToast.getTextOfLatestToast())
        val page = shadowOf(webview).lastLoadDataWithBaseURL
        assertEquals(failed, page.baseUrl)
        assertEquals("<h1>없는 문서</h1>", page.data)

        val check = "https://namu.wiki/cdn-cgi/l/chk_jschl?jschl_answer=1"
        // The client loads the check URL itself and adds the Referer header.
        shadowOf(webview).webViewClient.shouldOverrideUrlLoading(webview, check)
        assertEquals(check, shadowOf(webview).lastLoadedUrl)
        assertEquals(failed, shadowOf(webview).lastAdditionalHttpHeaders["Referer"])
    }

    @Test
    fun pullToRefreshStartsTheInnerPageUntilAPageIsShownThenReloadsIt() {
        val activity = launch().get()
        val pull = activity.binding.layoutPull
        val inner = field<WebView>(activity, "innerWebView")
        inner.loadUrl("about:blank")
        // The listener is read from SwipeRefreshLayout's private field and called directly.
        field<SwipeRefreshLayout.OnRefreshListener>(pull, "mListener").onRefresh()
        assertEquals("https://namu.wiki/viewer_inner/", shadowOf(inner).lastLoadedUrl)

        shadowOf(activity.binding.webview).pushEntryToHistory("https://namu.wiki/w/A")
        // The spinner is set to true first, so the false below shows that the refresh turned it
        // off.
        pull.isRefreshing = true
        field<SwipeRefreshLayout.OnRefreshListener>(pull, "mListener").onRefresh()
        assertEquals(1, shadowOf(activity.binding.webview).reloadInvocations)
        assertFalse(pull.isRefreshing)
    }
}
