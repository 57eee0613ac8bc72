/*
 * Drives the viewer activity under Robolectric to check the visited-history drawer from end to
 * end. Titles reported through the outer JS interface are listed newest first. Row taps send
 * navigation scripts to the web view, and the star and delete buttons reorder and remove rows.
 * Long presses clear history after a confirmation dialog, and rows survive a new store and
 * activity. Nothing is recorded once the history preference is off. The helpers read rows back as
 * titles, with a trailing * on starred ones, press buttons on freshly built row views, and accept
 * dialogs.
 */
package com.obtabex.namuwiki

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import com.obtabex.namuwiki.activities.NamuWikiViewerActivity
import com.obtabex.namuwiki.activities.OuterJSInterface
import com.obtabex.namuwiki.application.NamuWikiApplication
import com.obtabex.namuwiki.manager.WikiItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VisitedHistoryTest {
    /**
     * Each title is passed to onTitle on the object that field fetches under the name
     * outerJSInterface. The short sleep spaces the visits apart in time.
     */
    private fun visit(activity: NamuWikiViewerActivity, vararg titles: String) = titles.forEach {
        field<OuterJSInterface>(activity, "outerJSInterface").onTitle(it)
        Thread.sleep(5)
    }

    /**
     * Builds a new row view for each adapter position instead of reading on-screen children, so no
     * layout pass is needed. A row counts as starred when its favorite button's drawable was
     * created from ic_star_black, and the title then gets a trailing *.
     */
    private fun rows(list: ListView) = (0 until list.adapter.count).map {
        val row = list.adapter.getView(it, null, list)
        val star = shadowOf(row.findViewById<ImageView>(R.id.btn_favorite).drawable).createdFromResId == R.drawable.ic_star_black
        (list.adapter.getItem(it) as WikiItem).title + if (star) "*" else ""
    }

    /**
     * Inflates a fresh row view and clicks or long-clicks the button with the given id. This only
     * works because the adapter attaches the listeners inside getView.
     */
    private fun press(list: ListView, position: Int, button: Int, long: Boolean = false) =
        list.adapter.getView(position, null, list).findViewById<View>(button).run { if (long) performLongClick() else performClick() }

    /**
     * Checks the message of the newest alert dialog and taps its positive button. It then idles so
     * the deletion that button starts has run before the next assertion.
     */
    private fun confirm(message: String) = ShadowAlertDialog.getLatestAlertDialog().run {
        assertEquals(message, shadowOf(this).message)
        getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun visitedPagesAreListedStarredDeletedClearedKeptAcrossRestartAndDroppedWhenHistoryIsOff() {
        var activity = launch().get()
        visit(activity, "고양이", "Hello World", "\"냥\" 검색 결과")
        var list = activity.binding.rightDrawerWrap.visited
        // The three titles come back in reverse order of visiting.
        assertEquals(listOf("\"냥\" 검색 결과", "Hello World", "고양이"), rows(list))
        // A tap opens the word, or searches again for a search page
        activity.binding.webview.loadUrl("https://namu.wiki/w/Hello%20World")
        // Row 0 is the search-results page and replays its search. Row 1 is a plain word and opens
        // it. The title is percent-encoded in the script, as Hello%20World shows.
        for ((position, script) in listOf(0 to "goViewerSearch('%EB%83%A5')", 1 to "goViewerWord('Hello%20World')")) {
            list.performItemClick(list.adapter.getView(position, null, list), position, 0)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            assertEquals(script, lastJs(activity.binding.webview))
        }

        // Starring the oldest row moves it to the top, while the other two keep their newest-first
        // order.
        press(list, 2, R.id.btn_favorite)
        assertEquals(listOf("고양이*", "\"냥\" 검색 결과", "Hello World"), rows(list))
        // Position 2 is now Hello World, so a plain delete removes only that row.
        press(list, 2, R.id.btn_delete)
        assertEquals(listOf("고양이*", "\"냥\" 검색 결과"), rows(list))
        // A long press on an unstarred row's delete clears every unstarred row once the dialog is
        // confirmed.
        press(list, 1, R.id.btn_delete, long = true)
        confirm("즐겨찾기를 제외한 방문기록을 전부 홀랑 싹다 날리시겠습니까?")
        assertEquals(listOf("고양이*"), rows(list))

        // A new store and screen read the same file
        NamuWikiApplication.initRealm(RuntimeEnvironment.getApplication())
        activity = launch().get()
        list = activity.binding.rightDrawerWrap.visited
        assertEquals(listOf("고양이*"), rows(list))
        // The same long press on a starred row shows a different message and removes favourites
        // too, which leaves the list empty.
        press(list, 0, R.id.btn_delete, long = true)
        confirm("즐겨찾기를 포함한 방문기록을 전부-홀랑-싹다 날리시겠습니까?")
        assertEquals(listOf<String>(), rows(list))

        visit(activity, "Hello World")
        assertEquals(listOf("Hello World"), rows(list))
        // onPreferenceViewClosed applies the switched-off preference. After that, a new visit is
        // not listed and the empty view shows the off notice.
        prefs().edit().putBoolean("history", false).commit()
        activity.onPreferenceViewClosed()
        visit(activity, "고양이")
        assertEquals(listOf<String>(), rows(list))
        assertTrue(activity.binding.rightDrawerWrap.emptyVisitedWrap.text.text.contains("꺼져있습니다"))
    }
}
