/*
 * Handles a tap on a footnote anchor. Blank ids are ignored. Otherwise the activity jumps to that
 * footnote, then the footnote dialog is closed if it is open.
 */
package com.obtabex.namuwiki.activities

import com.obtabex.namuwiki.ui.FootnoteUtil

class FootnoteAnchorClickListener(
    private val activity: NamuWikiViewerActivity
) : FootnoteUtil.OnClickListener {
    override fun onClick(footnoteId: String?) {
        if (footnoteId == null || footnoteId.isBlank()) {
            return
        }
        activity.goFootnoteAnchor(footnoteId)
        if (activity.mFootnoteDialog != null) {
            activity.mFootnoteDialog!!.dismiss()
        }
    }
}
