/*
 * Launches the viewer from the launcher intent and checks its first state: the header shown, the
 * bottom toolbar gone and the drawer layout shown. It checks that the inner WebView loaded
 * viewer_inner, with that page served from the assets. It also checks the file-access and
 * mixed-content settings of both WebViews. A second test checks that the task label comes from the
 * page's title word when the activity starts again.
 */
package com.obtabex.namuwiki

import android.app.ActivityManager
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherStartsTheViewerAndItsInnerPage() {
        val activity = launch().get()
        val binding = activity.binding
        assertEquals(View.VISIBLE, binding.layoutHeaderWrap.header.visibility)
        assertEquals(View.GONE, binding.bottomToolbar.root.visibility)
        assertTrue(binding.drawer.isShown)

        val inner = field<WebView>(activity, "innerWebView")
        assertEquals("https://namu.wiki/viewer_inner/", shadowOf(inner).lastLoadedUrl)
        // The inner page is served from the assets
        val page = shadowOf(inner).webViewClient.shouldInterceptRequest(inner, "https://namu.wiki/viewer_inner/")!!
        assertTrue(page.data.bufferedReader().readText().contains("andro.wikiBody"))
        // Neither view with a bridge lets file pages read other origins; the page view takes no mixed-content scripts
        assertFalse(inner.settings.allowUniversalAccessFromFileURLs)
        with(binding.webview.settings) {
            assertFalse(allowUniversalAccessFromFileURLs || allowFileAccessFromFileURLs)
            assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, mixedContentMode)
        }
    }

    @Test
    fun aShownPageNamesTheTaskWhenTheViewerStartsAgain() {
        val controller = launch()
        controller.get().binding.webview.loadUrl("https://namu.wiki/w/%EA%B3%A0%EC%96%91%EC%9D%B4")
        // Pause, stop and start take the activity through its restart path with the Korean title
        // page loaded.
        controller.pause().stop().start()
        // The label is the fixed prefix followed by the title word decoded from the page address.
        assertEquals("나무위키 - 고양이", field<ActivityManager.TaskDescription>(controller.get(), "mTaskDescription").label)
    }
}
