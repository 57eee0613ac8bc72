/*
 * Checks where WikiAdaptor places its single banner row and which view types the other rows get,
 * after setList, setRanking and setSearchHistory followed by adjustBanner.
 */
package com.obtabex.namuwiki.activities.autocomplete

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WikiAdaptorTest {
    private fun types(adaptor: WikiAdaptor) = (0 until adaptor.itemCount).map(adaptor::getItemViewType)

    @Test
    fun bannerTakesItsFixedRowOnceAndOtherRowsKeepTheListType() {
        val words = WikiAdaptor(null, {}, {}, false, false)
        words.setList("a", "b")
        // The second call adds no further banner.
        words.adjustBanner()
        words.adjustBanner()
        // Suggestions: padding up to row 7, then the banner
        val word = words.getItemViewType(0)
        val banner = words.getItemViewType(7)
        assertNotEquals(word, banner)
        // Two words give seven word-type rows, counting the padding, then the banner: eight rows
        // in all.
        assertEquals(List(7) { word } + banner, types(words))

        words.setList(*Array(10) { "w$it" })
        words.adjustBanner()
        // With ten words the banner stays at index 7 and the last three words follow it, for 11
        // rows.
        assertEquals(List(7) { word } + banner + List(3) { word }, types(words))

        // Other lists: row 6, one earlier on a short screen
        val short = WikiAdaptor(null, {}, {}, false, true)
        short.setRanking(Array(10) { Ranking("r$it") })
        short.adjustBanner()
        val ranking = short.getItemViewType(0)
        assertNotEquals(word, ranking)
        // Ten rankings with the last constructor flag true put the banner at index 5, for 11 rows.
        // Ranking rows have their own view type.
        assertEquals(List(5) { ranking } + banner + List(5) { ranking }, types(short))
        short.setSearchHistory(arrayOf(SearchHistory("h")))
        short.adjustBanner()
        // A single history entry is padded as well: five rows, then the banner at index 5, six in
        // all.
        assertEquals(6, short.itemCount)
        assertEquals(banner, short.getItemViewType(5))
    }
}
