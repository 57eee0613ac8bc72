/*
 * Handles a tap on a footnote entry by reading the FootnoteItem kept in the view's tag, calling
 * the page's goFootnote script with its id, and closing the drawer.
 */
package com.obtabex.namuwiki.activities

import android.view.View
import com.obtabex.namuwiki.Util

class FootnoteClickListener(private val activity: NamuWikiViewerActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // The tag must hold a FootnoteItem; any other tag makes this cast throw before the script
        // runs.
        val item: NamuWikiViewerActivity.FootnoteItem = v.tag as NamuWikiViewerActivity.FootnoteItem
        Util.runJS(activity.binding.webview, String.format("goFootnote('%s', true);", item.id))
        activity.binding.drawer.closeDrawers()
    }
}
