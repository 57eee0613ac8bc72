/*
 * Opens a pending-list entry's URL in a separate NewDocumentActivity and removes the entry,
 * telling the adapter which position was freed. Failures are reported to Crashlytics.
 */
package com.obtabex.namuwiki.activities

import android.content.Intent
import android.net.Uri
import android.view.View
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.obtabex.namuwiki.manager.PendingListItem
import com.obtabex.namuwiki.manager.PendingListManager

class PendingOpenDocumentClickListener(private val activity: NamuWikiViewerActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        try {
            val item: PendingListItem = v.tag as PendingListItem
            val uri: Uri = Uri.parse(item.url)
            val newIntent: Intent = Intent(
                activity,
                NewDocumentActivity::class.java
            )
            // With NEW_DOCUMENT and MULTIPLE_TASK together, each tap starts its own task and
            // appears separately in recents, even for the same URL.
            newIntent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                        or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            )
            newIntent.setData(uri)
            activity.startActivity(newIntent)
            // Reached only if startActivity did not throw, so an entry whose launch fails stays in
            // the list.
            val item_pos: Int = PendingListManager.instance.getItemPosition(item)
            PendingListManager.instance.removeItem(item)
            activity.adapter.notifyItemRemoved(item_pos)
        } catch (ex: Throwable) {
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }
}
