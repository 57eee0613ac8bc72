/*
 * Tests the right drawer's tools: find-in-page through its action mode, sharing, the edit, history
 * and discuss links built from the shown URL, the backlink script, the about screen's library
 * list, and the new-document button. The find test swaps the WebView's engine for a proxy that
 * records the find calls before passing each one on.
 */
package com.obtabex.namuwiki

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.RecyclerView
import com.obtabex.namuwiki.activities.AboutActivity
import com.obtabex.namuwiki.activities.NewDocumentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.lang.reflect.Proxy
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DrawerToolsTest {
    @Test
    fun findInPageSearchesTheWebViewShowsTheCountStepsAndClears() {
        val activity = launch().get()
        val webview = activity.binding.webview
        // The WebView's engine, recording the find calls as a device's engine would receive them
        val calls = mutableListOf<Pair<String, Any?>>()
        val engine = field<Any>(webview, "mProvider")
        // The proxy implements the engine's interfaces and records the name and first argument of
        // the four find-related methods. It forwards every call to the real engine, so the WebView
        // behaves as before.
        ReflectionHelpers.setField(webview, "mProvider", Proxy.newProxyInstance(engine.javaClass.classLoader, engine.javaClass.interfaces) { _, method, args ->
            if (method.name in setOf("findAllAsync", "findNext", "clearMatches", "setFindListener")) calls.add(method.name to args?.firstOrNull())
            method.invoke(engine, *(args ?: arrayOf()))
        })

        activity.binding.rightDrawerWrap.buttonSearch.performClick()
        idle()
        // Pressing search leaves exactly one action mode in the activity's set.
        val mode = field<Set<ActionMode>>(activity, "actionModeSet").single()
        // setText triggers onTextChanged, which runs findAll and so calls findAllAsync with the
        // text.
        mode.customView.findViewById<EditText>(R.id.edit).setText("고양이")
        assertEquals("findAllAsync" to "고양이", calls.last())
        (calls.first { it.first == "setFindListener" }.second as WebView.FindListener).onFindResultReceived(1, 3, true)
        assertEquals("2/3", mode.customView.findViewById<TextView>(R.id.matches).text.toString())
        mode.menu.performIdentifierAction(R.id.find_prev, 0)
        mode.menu.performIdentifierAction(R.id.find_next, 0)
        // Prev steps backward with findNext(false), and next steps forward with findNext(true).
        assertEquals(listOf("findNext" to false, "findNext" to true), calls.takeLast(2))
        mode.finish()
        idle()
        // Finishing the mode runs onDestroyActionMode, whose clearMatches is the last find call.
        // The activity also drops the mode from its set.
        assertEquals("clearMatches", calls.last().first)
        assertTrue(field<Set<ActionMode>>(activity, "actionModeSet").isEmpty())
    }

    @Test
    fun shareAndEditHistoryDiscussBacklinksSendTheShownPageOn() {
        val activity = launch().get()
        val drawer = activity.binding.rightDrawerWrap
        activity.onWikiBody("https://namu.wiki/w/Hello%20World", "<p>Hello</p>", null, null)
        // The URL the outer WebView ends on is what every button below must send.
        val url = activity.binding.webview.url!!
        drawer.share.performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT))
        for ((button, path) in listOf(drawer.buttonEdit to "/edit/", drawer.buttonHistory to "/history/", drawer.buttonDiscuss to "/discuss/")) {
            button.performClick()
            val view = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, view.action)
            // Each button swaps /w/ for its own path; for example, /w/Hello%20World becomes
            // /edit/Hello%20World.
            assertEquals(url.replace("/w/", path), view.dataString)
        }
        drawer.buttonXref.performClick()
        // The backlink button sends a script to the page instead of starting an activity.
        assertEquals("goViewerBacklink()", lastJs(activity.binding.webview))
    }

    @Test
    fun aboutOpensTheLibraryListWithItsHeaderAndLibraries() {
        val activity = launch().get()
        activity.binding.rightDrawerWrap.about.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(AboutActivity::class.java.name, intent.component!!.className)
        val about = Robolectric.buildActivity(AboutActivity::class.java, intent).setup().get()
        val list = about.supportFragmentManager.findFragmentById(R.id.frame)!!.requireView() as RecyclerView
        // The header row is bound asynchronously, so the test polls for it.
        waitFor { list.findViewById<TextView>(com.mikepenz.aboutlibraries.R.id.aboutDescription) != null }
        val description = list.findViewById<TextView>(com.mikepenz.aboutlibraries.R.id.aboutDescription)
        assertTrue(description.text.startsWith("나무 쪽 변경이"))
        // Under the header, one row per library that the app's R defines, the last ones once the list scrolls
        fun names() = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(com.mikepenz.aboutlibraries.R.id.libraryName)?.text?.toString() }
        // Three items: the header and two libraries.
        waitFor { list.adapter!!.itemCount == 3 }
        // A RecyclerView has children only for the rows on screen. The names are therefore taken
        // before and after scrolling to the end, then merged without duplicates.
        val shown = names()
        list.scrollToPosition(2)
        // Gives the scroll 100 ms of main-looper time to lay out the new rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(listOf("AboutLibraries", "FastAdapter"), (shown + names()).distinct())
    }

    @Test
    fun newDocumentOpensAnotherViewerInItsOwnDocumentTask() {
        val activity = launch().get()
        activity.binding.rightDrawerWrap.newDocument.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(NewDocumentActivity::class.java.name, intent.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK, intent.flags)
        // The manifest must declare an activity that resolves this intent.
        assertNotNull(activity.packageManager.resolveActivity(intent, 0))
        val document = Robolectric.buildActivity(NewDocumentActivity::class.java, intent).setup().get()
        idle()
        // The new document starts by loading its own inner page.
        assertEquals("https://namu.wiki/viewer_inner/", shadowOf(field<WebView>(document, "innerWebView")).lastLoadedUrl)
    }
}
