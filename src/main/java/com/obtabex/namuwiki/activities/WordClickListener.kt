/*
 * Opens a wiki word tapped in the footnote dialog after removing any query and fragment, then
 * closes the dialog if it is open.
 */
package com.obtabex.namuwiki.activities

import android.net.Uri
import com.obtabex.namuwiki.ui.FootnoteUtil

class WordClickListener(private val activity: NamuWikiViewerActivity) : FootnoteUtil.OnClickListener {
    override fun onClick(word: String?) {
        if (word == null || word.isBlank()) {
            return
        }
        // fragment 및 query 제거
        val uri = Uri.parse("http://dummy.com/$word")
        val query = uri.query
        val fragment = uri.fragment

        var url = word
        if (null != query) {
            url = url.replace("?$query", "")
        }

        if (null != fragment) {
            url = url.replace("#$fragment", "")
        }
        activity.goWord(url)
        if (activity.mFootnoteDialog != null) {
            activity.mFootnoteDialog!!.dismiss()
        }
    }
}
