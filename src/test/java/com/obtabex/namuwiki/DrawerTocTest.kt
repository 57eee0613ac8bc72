/*
 * Tests the right drawer's contents list, which OuterJSInterface.onToc fills from JSON for
 * headings and footnotes. The first test checks the rows, the scripts a click sends to the
 * WebView, and the tab switch to the visited list. The second checks that a broken half keeps the
 * other half, that a new page replaces the rows, and that an empty page hides the index tab.
 */
package com.obtabex.namuwiki

import android.view.View
import com.obtabex.namuwiki.activities.OuterJSInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DrawerTocTest {
    /**
     * Two headings, the second at depth 1, which its row shows as a two-space indent.
     */
    private val toc = """[{"href":"#s-1","title":"1. 소개","depth":0},{"href":"#s-1.1","title":"1.1. 그림","depth":1}]"""
    /**
     * A footnote row shows its text, a space and its title.
     */
    private val footnotes = """[{"id":"fn-1","text":"[1]","title":"고양이 그림"}]"""

    @Test
    fun tocRowsRunHeadingAndFootnoteScriptsAndTabsSwitchLists() {
        val activity = launch().get()
        val drawer = activity.binding.rightDrawerWrap
        val webview = activity.binding.webview
        field<OuterJSInterface>(activity, "outerJSInterface").onToc(toc, footnotes)
        // onToc's changes are read only after idle() has run the queued work.
        idle()
        val list = drawer.tocList
        assertEquals(listOf("1. 소개", "  1.1. 그림", "[1] 고양이 그림"), (0 until list.count).map { "${list.getItemAtPosition(it)}" })
        assertEquals(View.VISIBLE, drawer.toc.visibility)
        assertEquals(View.GONE, drawer.visitedLayout.visibility)

        val heading = list.adapter.getView(1, null, list)
        // Heading rows hide the popup button; footnote rows have it.
        assertEquals(View.GONE, heading.findViewById<View>(R.id.layout_pop).visibility)
        list.performItemClick(heading, 1, 0)
        assertEquals("goHeading('s-1.1');", lastJs(webview))
        val footnote = list.adapter.getView(2, null, list)
        // The popup button sends goFootnote with true, and a plain row click sends it with false.
        footnote.findViewById<View>(R.id.layout_pop).performClick()
        assertEquals("goFootnote('fn-1', true);", lastJs(webview))
        list.performItemClick(footnote, 2, 0)
        assertEquals("goFootnote('fn-1', false);", lastJs(webview))

        drawer.visitedTitle.performClick()
        assertTrue(drawer.visitedTitle.isSelected)
        assertEquals(View.GONE, drawer.toc.visibility)
        assertEquals(View.VISIBLE, drawer.visitedLayout.visibility)
        drawer.indexTitle.performClick()
        assertTrue(drawer.indexTitle.isSelected)
        assertEquals(View.VISIBLE, drawer.toc.visibility)
        assertEquals(View.GONE, drawer.visitedLayout.visibility)
    }

    @Test
    fun onTocKeepsWhatParsesAndEachPageGetsItsOwnFootnotes() {
        val activity = launch().get()
        val drawer = activity.binding.rightDrawerWrap
        val outer = field<OuterJSInterface>(activity, "outerJSInterface")
        fun rows() = (0 until drawer.tocList.count).map { "${drawer.tocList.getItemAtPosition(it)}" }
        // A broken contents list drops the headings only; a broken footnote list keeps the headings
        outer.onToc(toc.replace("]", ",{\"href\":\"#s-2\"}]"), footnotes)
        idle()
        assertEquals(listOf("[1] 고양이 그림"), rows())
        outer.clearFootnote()
        outer.onToc(toc, "not json")
        idle()
        assertEquals(listOf("1. 소개", "  1.1. 그림"), rows())
        // The next page (outer.js clears the footnotes first) replaces the rows
        outer.clearFootnote()
        outer.onToc("[]", """[{"id":"fn-2","text":"[2]","title":"둘째 각주."}]""")
        idle()
        assertEquals(listOf("[2] 둘째 각주."), rows())
        // A page with neither shows the visited list, without the index tab
        outer.clearFootnote()
        // An empty heading string and an empty footnote array leave no rows.
        outer.onToc("", "[]")
        idle()
        assertEquals(listOf<String>(), rows())
        assertEquals(View.GONE, drawer.indexTitle.visibility)
        assertTrue(drawer.visitedTitle.isSelected)
        assertEquals(View.VISIBLE, drawer.visitedLayout.visibility)
    }
}
