/*
 * Checks the read-later list. The snackbar's action adds a word, rows show in insertion order, and
 * adding a word again moves its row to the end. Each row's open, title and delete buttons act on
 * their own item. shown reads the rows on screen and stored reloads the manager from its store, so
 * each change is checked both in the view and in what was saved.
 */
package com.obtabex.namuwiki

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.obtabex.namuwiki.activities.NamuWikiViewerActivity
import com.obtabex.namuwiki.activities.NewDocumentActivity
import com.obtabex.namuwiki.manager.PendingListManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PendingListTest {
    // The manager is a singleton over the store of an earlier test's app
    @Before
    fun forgetEarlierStore() = PendingListManager::class.java.getDeclaredField("sIntance").run { isAccessible = true; set(null, null) }

    /**
     * Shows the snackbar for word, finds its action button by label anywhere under the decor view
     * and clicks it. The second of looper time lets the snackbar close and the list update.
     */
    private fun later(activity: NamuWikiViewerActivity, word: String) {
        activity.showSnackBarForPendingItem(activity.binding.webview, word)
        idle()
        find(activity.window.decorView) { it is TextView && it.text == "나중에 보기" }!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun row(activity: NamuWikiViewerActivity, word: String) =
        find(activity.binding.pendingRecycler) { it.id == R.id.title && (it as TextView).text == word }!!.parent as View

    private fun shown(activity: NamuWikiViewerActivity) = activity.binding.pendingRecycler.run {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }
    }

    // What the store holds, read again as onStart does
    private fun stored() = PendingListManager.instance.run { load(); (0 until getItemCount()).map { getItem(it).title } }

    @Test
    fun readLaterRowsAreAddedMovedOpenedAndDeleted() {
        val activity = launch().get()
        activity.binding.webview.loadUrl("https://namu.wiki/w/Hello%20World")
        later(activity, "고양이")
        later(activity, "Hello World")
        later(activity, "나무위키:대문")
        assertEquals(listOf("고양이", "Hello World", "나무위키:대문"), shown(activity))

        // Again: the row moves to the end, and its buttons act on the moved item
        later(activity, "고양이")
        assertEquals(listOf("Hello World", "나무위키:대문", "고양이"), shown(activity))
        // Opening in a new document starts NewDocumentActivity with the word as the /w/ path and
        // with the new-document and multiple-task flags. The item is removed from both the list
        // and the store.
        row(activity, "고양이").findViewById<View>(R.id.open_in_new).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(NewDocumentActivity::class.java.name, intent.component!!.className)
        assertEquals("/w/고양이", intent.data!!.path)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK, intent.flags)
        assertEquals(listOf("Hello World", "나무위키:대문"), shown(activity))
        assertEquals(listOf("Hello World", "나무위키:대문"), stored())

        // Tapping a title loads the word in the same viewer, percent-encoded with the space as
        // %20. Deleting the other row then empties the list, so opening by title also removed that
        // item.
        row(activity, "Hello World").findViewById<View>(R.id.title).performClick()
        assertEquals("goViewerWord('Hello%20World')", lastJs(activity.binding.webview))
        row(activity, "나무위키:대문").findViewById<View>(R.id.btn_delete).performClick()
        assertEquals(listOf<String>(), shown(activity))
        assertEquals(listOf<String>(), stored())
    }

    @Test
    fun wordsWithPlusOrPercentKeepTheirTitleAndOpenThatWord() {
        val activity = launch().get()
        activity.binding.webview.loadUrl("https://namu.wiki/w/Hello%20World")
        later(activity, "C++")
        later(activity, "100%")
        assertEquals(listOf("C++", "100%"), shown(activity))
        row(activity, "C++").findViewById<View>(R.id.title).performClick()
        // The plus signs are sent as %2B, not left as +. The row title keeps both the + and the %
        // unchanged.
        assertEquals("goViewerWord('C%2B%2B')", lastJs(activity.binding.webview))
    }
}
