/*
 * Exercises the search screen that opens from the viewer's title bar. It covers submitting with
 * Enter, the send button or the search button; live suggestions from the outer page; the ranking,
 * recent-changes, history and empty tabs; the stored search history; and the ad row. Each test
 * starts on the empty tab and opens the screen by clicking the title. Results are checked through
 * the last script run on a web view, the rows the RecyclerView has laid out, and the shared
 * preferences. Whether a page is shown decides where scripts go: to the inner web view before
 * showPage, to the main one after.
 */
package com.obtabex.namuwiki.activities.autocomplete

import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.obtabex.namuwiki.R
import com.obtabex.namuwiki.activities.InnerJSInterface
import com.obtabex.namuwiki.activities.NamuWikiViewerActivity
import com.obtabex.namuwiki.activities.autocomplete.AutoCompleteListFragment.BaseInfo
import com.obtabex.namuwiki.field
import com.obtabex.namuwiki.idle
import com.obtabex.namuwiki.lastJs
import com.obtabex.namuwiki.launch
import com.obtabex.namuwiki.prefs
import com.obtabex.namuwiki.waitFor
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchScreenTest {
    private lateinit var activity: NamuWikiViewerActivity

    @Before
    fun start() {
        // The tab choice is a companion value that outlives a test; the empty tab asks no server.
        AutoCompleteListFragment.baseInfoType = BaseInfo.NOTHING
        activity = launch().get()
    }

    /**
     * Clicks the title bar and lets the fragment transaction run. The !! fails the test if no
     * search fragment was added.
     */
    private fun openSearch(): View {
        activity.findViewById<View>(R.id.layout_title).performClick()
        idle()
        return activity.supportFragmentManager.findFragmentById(R.id.layout_search)!!.requireView()
    }

    private fun searchShown() = activity.supportFragmentManager.findFragmentById(R.id.layout_search) != null

    private fun showPage() {
        field<InnerJSInterface>(activity, "innerJSInterface").wikiBody("https://namu.wiki/w/Hello%20World", "<p>Hello</p>")
        idle()
    }

    /**
     * Reads only the RecyclerView's attached children, so rows that have not been laid out are not
     * counted.
     */
    private fun rowViews(view: View): List<View> = view.findViewById<RecyclerView>(R.id.autocomplete_list).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Keeps visible rows only. mapNotNull drops any row that has no text view.
     */
    private fun rows(view: View) = rowViews(view).filter { it.visibility == View.VISIBLE }
        .mapNotNull { it.findViewById<TextView?>(R.id.text)?.text?.toString() }

    /**
     * Returns the first laid-out row whose text matches exactly. It throws NoSuchElementException
     * when no row does.
     */
    private fun row(view: View, text: String) = rowViews(view).first { it.findViewById<TextView?>(R.id.text)?.text == text }

    /**
     * This is the web view that receives scripts while no wiki page has been shown.
     */
    private val inner get() = field<WebView>(activity, "innerWebView")

    @Test
    fun enterOrSendOpensTheWordAndRecordsItInSearchHistory() {
        var view = openSearch()
        view.findViewById<EditText>(R.id.edit_autocomplete).apply { setText("고양이"); onEditorAction(EditorInfo.IME_ACTION_GO) }
        // No page shown yet: the inner page loads the word
        assertEquals("loadWord('https://namu.wiki','%EA%B3%A0%EC%96%91%EC%9D%B4', false,'');", lastJs(inner))
        idle()
        // Submitting closes the search screen.
        assertFalse(searchShown())

        showPage()
        view = openSearch()
        view.findViewById<EditText>(R.id.edit_autocomplete).setText("Hello World")
        // Once a page is shown, the word goes to the main web view as goViewerWord, with the title
        // percent-encoded.
        view.findViewById<View>(R.id.button_send).performClick()
        assertEquals("goViewerWord('Hello%20World')", lastJs(activity.binding.webview))
        idle()
        assertFalse(searchShown())
        // History is a JSON array in the search_history preference, newest first.
        assertEquals("""["Hello World","고양이"]""", prefs().getString("search_history", null))
    }

    @Test
    fun searchButtonRunsFullTextSearchAndIgnoresAnEmptyBox() {
        var view = openSearch()
        // With the box empty, the search button does nothing and the screen stays open.
        view.findViewById<View>(R.id.button_search).performClick()
        idle()
        assertTrue(searchShown())
        view.findViewById<EditText>(R.id.edit_autocomplete).setText("고양")
        view.findViewById<View>(R.id.button_search).performClick()
        // Full-text search runs loadSearch on the inner page before any page is shown, and
        // goViewerSearch on the main view afterwards.
        assertEquals("loadSearch('https://namu.wiki', '%EA%B3%A0%EC%96%91');", lastJs(inner))
        idle()
        assertFalse(searchShown())

        showPage()
        view = openSearch()
        view.findViewById<EditText>(R.id.edit_autocomplete).setText("Hello World")
        view.findViewById<View>(R.id.button_search).performClick()
        assertEquals("goViewerSearch('Hello%20World')", lastJs(activity.binding.webview))
        idle()
        // The search button records the term as well, newest first.
        assertEquals("""["Hello World","고양"]""", prefs().getString("search_history", null))
    }

    @Test
    fun typingShowsOneRowPerSuggestionWithFillArrowAndRowTapOpensIt() {
        showPage()
        val view = openSearch()
        val edit = view.findViewById<EditText>(R.id.edit_autocomplete)
        // Typing runs autocomplete() on the main page. The page then reads the word through
        // takeAutocompleteWord and answers with onAutocomplete, which the test calls by hand here.
        edit.setText("고")
        val webview = activity.binding.webview
        assertEquals("autocomplete()", lastJs(webview))
        assertEquals("고", activity.outerJSInterface.takeAutocompleteWord())
        activity.outerJSInterface.onAutocomplete("""["고양이","고구마"]""")
        idle()
        assertEquals(listOf("고양이", "고구마"), rows(view))

        // The arrow copies the suggestion into the box without opening it. The cursor lands after
        // its three characters, so selectionStart is 3.
        row(view, "고구마").findViewById<View>(R.id._to_edit).performClick()
        assertEquals("고구마", edit.text.toString())
        assertEquals(3, edit.selectionStart)

        // Tapping the row itself opens the word and closes the screen.
        row(view, "고양이").performClick()
        assertEquals("goViewerWord('%EA%B3%A0%EC%96%91%EC%9D%B4')", lastJs(webview))
        idle()
        // Closing stops the page's pending suggestion request
        assertEquals("stopAutocomplete()", lastJs(webview))
        // Closing also clears the callback the page would answer into.
        assertNull(activity.outerJSInterface.autoCompleteCallback)
    }

    @Test
    fun tabsShowRankingRecentChangesAndNothingAndPersistTheChoice() {
        // This is set before opening, so the screen starts on the ranking tab.
        AutoCompleteListFragment.baseInfoType = BaseInfo.RANKING
        val view = openSearch()
        // The stand-in ranks its titles by the pages linking to them: 고양이 and Hello World twice, the front page once
        waitFor { rows(view).size == 3 }
        // The two tied titles may come in either order, so only their set is checked.
        assertEquals(setOf("고양이", "Hello World"), rows(view).take(2).toSet())
        assertEquals("나무위키:대문", rows(view)[2])
        assertTrue(view.findViewById<View>(R.id.ranking).isSelected)

        // This tab asks the main page for data with recentChanged(). The reply given to
        // onRecentChange fills the rows, and the choice is stored as recent_change.
        view.findViewById<View>(R.id.changes).performClick()
        assertEquals("recentChanged();", lastJs(activity.binding.webview))
        activity.outerJSInterface.onRecentChange("""[{"document":"고양이","status":"normal","date":1700000000}]""")
        idle()
        assertEquals(listOf("고양이"), rows(view))
        val date = row(view, "고양이").findViewById<TextView>(R.id.date).text.toString()
        // The reply's date is in seconds and the row shows local HH:mm time. So 1700000000 becomes
        // 1700000000000 ms before formatting.
        assertEquals(SimpleDateFormat("HH:mm").format(Date(1700000000000)), date)
        assertTrue(view.findViewById<View>(R.id.changes).isSelected)
        assertFalse(view.findViewById<View>(R.id.ranking).isSelected)
        assertEquals("recent_change", prefs().getString("base_info", null))

        // The empty tab clears the list and is stored as nothing.
        view.findViewById<View>(R.id.nothing).performClick()
        idle()
        assertEquals(listOf<String>(), rows(view))
        assertEquals("nothing", prefs().getString("base_info", null))
    }

    @Test
    fun searchHistoryKeepsNewestFirstAtMostTwentyWithoutRepeatsAndOffClearsIt() {
        // Twenty stored entries, with w1 as the newest, fill the history to its limit.
        prefs().edit().putString("search_history", JSONArray((1..20).map { "w$it" }).toString()).commit()
        var view = openSearch()
        view.findViewById<View>(R.id.search_history).performClick()
        idle()
        // Opening the history tab lists the stored words newest first and stores search_history as
        // the tab choice.
        assertEquals(listOf("w1", "w2"), rows(view).take(2))
        assertEquals("search_history", prefs().getString("base_info", null))
        // Submitting w5 again moves it to the front instead of adding a second copy.
        view.findViewById<EditText>(R.id.edit_autocomplete).apply { setText("w5"); onEditorAction(EditorInfo.IME_ACTION_GO) }
        idle()
        view = openSearch()
        assertEquals(listOf("w5", "w1", "w2"), rows(view).take(3))
        // A new word on a full list goes to the front and w20 falls off the end. The size stays 20
        // and w19 becomes last.
        view.findViewById<EditText>(R.id.edit_autocomplete).apply { setText("new"); onEditorAction(EditorInfo.IME_ACTION_GO) }
        idle()
        val stored = JSONArray(prefs().getString("search_history", null)).let { a -> List(a.length()) { a.getString(it) } }
        assertEquals(listOf("new", "w5", "w1", "w2", "w3", "w4", "w6"), stored.take(7))
        assertEquals(20, stored.size)
        assertEquals("w19", stored.last())

        // Off: the stored choice falls back to ranking, the tab hides, the history is wiped
        prefs().edit().putBoolean("search_history_on", false).commit()
        view = openSearch()
        assertEquals(View.GONE, view.findViewById<View>(R.id.search_history).visibility)
        assertNull(prefs().getString("search_history", null))
        assertEquals("ranking", prefs().getString("base_info", null))
        // waitFor polls until the ranking rows of the fallback tab have arrived.
        waitFor { rows(view).size == 3 }
        // The hidden tab can still be clicked in code. It then shows a blank row and the off
        // notice instead of words.
        view.findViewById<View>(R.id.search_history).performClick()
        idle()
        assertEquals(listOf("", "검색 기록 유지가 꺼져있습니다."), rows(view))
    }

    @Test
    fun searchListShowsTheAdRowUnlessAdsAreOff() {
        var view = openSearch()
        // Exactly one laid-out row holds the ad placeholder, and its banner view is an AdView.
        val banner = rowViews(view).single { it.findViewById<View?>(R.id._ad_placeholder) != null }
        assertTrue(banner.findViewById<View>(R.id._ad_banner) is AdView)
        // Enter on an empty box closes the screen
        view.findViewById<EditText>(R.id.edit_autocomplete).onEditorAction(EditorInfo.IME_ACTION_GO)
        idle()
        assertFalse(searchShown())

        // With ad_off set and the empty tab selected, the list has no rows at all, not even the
        // banner.
        prefs().edit().putBoolean("ad_off", true).commit()
        view = openSearch()
        assertEquals(0, view.findViewById<RecyclerView>(R.id.autocomplete_list).adapter!!.itemCount)
    }
}
