/*
 * On a long press of a word, shows the pending-item snackbar for that word anchored to the
 * footnote dialog's window. Blank words or a closed dialog do nothing.
 */
package com.obtabex.namuwiki.activities

import com.obtabex.namuwiki.ui.FootnoteUtil

class WordFragmentLongClickListener(
    private val activity: NamuWikiViewerActivity
) : FootnoteUtil.OnLongClickListener {
    override fun onLongClick(word: String?) {
        if (word == null || word.isBlank()) {
            return
        }
        if (activity.mFootnoteDialog != null) {
            activity.showSnackBarForPendingItem(activity.mFootnoteDialog!!.window!!.decorView, word)
        }
    }
}
