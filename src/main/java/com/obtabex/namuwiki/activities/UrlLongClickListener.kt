/*
 * A long press on a footnote link shows the activity's pending-item snackbar over the footnote
 * dialog. This happens only for non-http links while the dialog is open, and web addresses do
 * nothing.
 */
package com.obtabex.namuwiki.activities

import android.webkit.URLUtil
import com.obtabex.namuwiki.ui.FootnoteUtil

class UrlLongClickListener(private val activity: NamuWikiViewerActivity) : FootnoteUtil.OnLongClickListener {
    override fun onLongClick(url: String?) {
        if (url == null || url.isBlank()) {
            return
        }

        if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url) && activity.mFootnoteDialog != null) {
            activity.showSnackBarForPendingItem(activity.mFootnoteDialog!!.window!!.decorView, url)
        }
    }
}
