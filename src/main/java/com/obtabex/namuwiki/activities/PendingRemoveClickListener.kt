/*
 * Deletes the tapped pending-list entry without opening it. It reads the entry's position first so
 * the adapter can remove that row, and exceptions go to Crashlytics.
 */
package com.obtabex.namuwiki.activities

import android.view.View
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.obtabex.namuwiki.manager.PendingListItem
import com.obtabex.namuwiki.manager.PendingListManager

class PendingRemoveClickListener(private val activity: NamuWikiViewerActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        try {
            // A tag that is not a PendingListItem throws here, and nothing is removed.
            val item: PendingListItem = v.tag as PendingListItem
            val item_pos: Int = PendingListManager.instance.getItemPosition(item)
            PendingListManager.instance.removeItem(item)
            activity.adapter.notifyItemRemoved(item_pos)
        } catch (ex: Throwable) {
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }
}
