/*
 * Opens a pending-list entry in the current viewer and then drops it from the list. The tapped
 * view's tag supplies the PendingListItem. Its title, stripped of the query and fragment parsed
 * from its URL, goes to goWord, and the RecyclerView adapter is told which position was removed.
 * Any error is sent to Crashlytics.
 */
package com.obtabex.namuwiki.activities

import android.net.Uri
import android.view.View
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.obtabex.namuwiki.manager.PendingListItem
import com.obtabex.namuwiki.manager.PendingListManager

class PendingGoWordClickListener(private val activity: NamuWikiViewerActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        try {
            val item: PendingListItem = v.tag as PendingListItem
            var wiki_word = item.title
            val uri: Uri = Uri.parse(item.url)
            val query: String? = uri.getQuery()
            val fragment: String? = uri.getFragment()
            // A null or blank title skips navigation, but the entry is still removed below.
            if (wiki_word != null && !wiki_word.isBlank()) {
                if (query != null) {
                    // This is a literal removal of the URL's own query text; for example, the
                    // title "Foo?from=x" with the query "from=x" becomes "Foo".
                    wiki_word = wiki_word.replace("?" + query, "")
                }
                if (fragment != null) {
                    wiki_word = wiki_word.replace("#" + fragment, "")
                }
                // A non-null fragment selects the two-argument goWord overload.
                if (fragment != null) {
                    activity.goWord(wiki_word, fragment)
                } else {
                    activity.goWord(wiki_word)
                }
            }
            // The position is read before removeItem, so notifyItemRemoved gets the index the item
            // held.
            val item_pos: Int = PendingListManager.instance.getItemPosition(item)
            PendingListManager.instance.removeItem(item)
            activity.adapter.notifyItemRemoved(item_pos)
        } catch (ex: Throwable) {
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }
}
