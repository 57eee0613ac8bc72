/*
 * Checks the viewer's navigation controls against the page WebView's shadow history and the
 * scripts sent to it. One test covers random and forward, and one walks the back key through the
 * layers it closes in turn. A third maps the heading buttons to scripts, and a fourth checks the
 * header sliding with the page scroll. Histories are built with pushEntryToHistory, and the
 * visited-history callback is invoked by hand so the forward buttons refresh.
 */
package com.obtabex.namuwiki

import android.os.Looper
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import com.obtabex.namuwiki.activities.NamuWikiViewerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    /**
     * Sends a full back press as key down then key up. It then advances the looper 600 ms and
     * calls computeScroll, so a drawer's closing animation can finish before the next check reads
     * the drawer state.
     */
    private fun back(activity: NamuWikiViewerActivity) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        activity.binding.drawer.computeScroll()
        idle()
    }

    @Test
    fun randomUsesTheInnerLoaderUntilAPageIsShownAndForwardFollowsTheWebViewHistory() {
        val activity = launch().get()
        val webview = activity.binding.webview
        val menu = activity.binding.layoutHeaderWrap.actionBar.menu
        activity.binding.bottomToolbar.bottomActionRandom.performClick()
        // With no page shown yet, random goes to the inner loader instead of the page.
        assertEquals("loadRandom('https://namu.wiki');", lastJs(field<WebView>(activity, "innerWebView")))

        val page = shadowOf(webview)
        page.pushEntryToHistory("https://namu.wiki/w/A")
        page.pushEntryToHistory("https://namu.wiki/w/B")
        // Once the page has history, the same action becomes a script evaluated in the page
        // itself.
        menu.performIdentifierAction(R.id.action_random, 0)
        assertEquals("goViewerRandom()", lastJs(webview))

        // Going back one entry leaves B ahead, and the update callback is what makes the forward
        // buttons appear.
        webview.goBackOrForward(-1)
        page.webViewClient.doUpdateVisitedHistory(webview, webview.url, false)
        assertTrue(menu.findItem(R.id.action_forward).isVisible)
        assertEquals(View.VISIBLE, activity.binding.bottomToolbar.bottomActionForward.visibility)
        activity.binding.bottomToolbar.bottomActionForward.performClick()
        assertEquals("https://namu.wiki/w/B", webview.url)
        // At the newest entry nothing is ahead, so forward is hidden again after the callback.
        page.webViewClient.doUpdateVisitedHistory(webview, webview.url, false)
        assertFalse(menu.findItem(R.id.action_forward).isVisible)

        // No callback runs here, so the menu item stays hidden. The check shows that the forward
        // action still moves the view to B.
        webview.goBackOrForward(-1)
        menu.performIdentifierAction(R.id.action_forward, 0)
        assertEquals("https://namu.wiki/w/B", webview.url)
    }

    @Test
    fun backClosesSearchImageViewerDrawerThenGoesBackInThePageAndFinishesLast() {
        val activity = launch().get()
        val binding = activity.binding
        shadowOf(binding.webview).pushEntryToHistory("https://namu.wiki/w/A")
        shadowOf(binding.webview).pushEntryToHistory("https://namu.wiki/w/B")
        // The drawer, the image layer and the search fragment are opened in that order. Each back
        // press below closes exactly one, the most recent first: search, then the image viewer,
        // then the drawer, all before the page history moves.
        binding.drawer.openDrawer(Gravity.RIGHT, false)
        binding.layoutImage.visibility = View.VISIBLE
        binding.bottomToolbar.bottomActionSearch.performClick()
        idle()
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)

        back(activity)
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
        assertTrue(activity.imageViewerController.isShown)
        back(activity)
        assertFalse(activity.imageViewerController.isShown)
        assertTrue(binding.drawer.isDrawerOpen(Gravity.RIGHT))
        back(activity)
        assertFalse(binding.drawer.isDrawerOpen(Gravity.RIGHT))
        assertEquals("https://namu.wiki/w/B", binding.webview.url)

        // The drawer's search button starts an action mode tracked in actionModeSet, and back ends
        // it without moving the page.
        binding.rightDrawerWrap.buttonSearch.performClick()
        idle()
        assertEquals(1, field<Set<*>>(activity, "actionModeSet").size)
        back(activity)
        assertTrue(field<Set<*>>(activity, "actionModeSet").isEmpty())
        assertEquals("https://namu.wiki/w/B", binding.webview.url)

        // With every layer closed, back moves through the page history. The activity finishes only
        // once the first entry is reached.
        back(activity)
        assertEquals("https://namu.wiki/w/A", binding.webview.url)
        assertFalse(activity.isFinishing)
        back(activity)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun headingButtonsStepOrJumpAndTheDrawerGoesToTopOrBottom() {
        val activity = launch().get()
        val bar = activity.binding.bottomToolbar
        val drawer = activity.binding.rightDrawerWrap
        // Runs press and asserts that js was the page's last evaluated script. The Boolean the
        // press returns is ignored.
        fun runs(js: String, press: () -> Boolean) { press(); assertEquals(js, lastJs(activity.binding.webview)) }
        runs("goPrevHeading();") { bar.bottomActionUp.performClick() }
        runs("goNextHeading();") { bar.bottomActionDown.performClick() }
        // A long press on up or down jumps to the page's end instead of stepping by one heading.
        runs("goTop();") { bar.bottomActionUp.performLongClick() }
        runs("goBottom();") { bar.bottomActionDown.performLongClick() }
        runs("goTop();") { drawer.goTop.performClick() }
        runs("goBottom();") { drawer.goBottom.performClick() }
    }

    @Test
    fun headerSlidesAwayWhileThePageScrollsDownAndReturnsAtTheTopUnlessFixed() {
        val binding = launch().get().binding
        val header = binding.layoutHeaderWrap.header
        // The slide distance is the action bar's measured height, which must be nonzero for the
        // translation checks to mean anything.
        val height = header.findViewById<View>(R.id.action_bar).measuredHeight
        assertTrue(height > 0)
        // Scrolling down 300 px moves the header up by exactly that height, and scrolling back to
        // 0 returns it.
        binding.webview.scrollTo(0, 300)
        assertEquals(-height.toFloat(), header.translationY)
        binding.webview.scrollTo(0, 0)
        assertEquals(0f, header.translationY)

        // commit writes the preference synchronously, and a new activity is launched so the viewer
        // reads the fixed-header setting.
        prefs().edit().putBoolean("fixHeader", true).commit()
        val fixed = launch().get().binding
        fixed.webview.scrollTo(0, 300)
        assertEquals(0f, fixed.layoutHeaderWrap.header.translationY)
    }
}
