/*
 * Builds table-of-contents rows through ArrayAdapter and shows a popup button only on rows whose
 * item is a footnote. The popup view is cached in the row's tag, so recycled rows skip the lookup
 * and keep their listener.
 */
package com.obtabex.namuwiki.activities

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.obtabex.namuwiki.R

class TocAdapter(
    private val activity: NamuWikiViewerActivity
) : ArrayAdapter<NamuWikiViewerActivity.TocItem>(activity, R.layout.layout_index, android.R.id.text1) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val isNewView = convertView == null
        val view = super.getView(position, convertView, parent)

        val tocItem = activity.mTocAdaptor.getItem(position)
        // On a new row the popup is looked up once, stored as the row's tag and given its click
        // listener. A recycled row reuses both.
        val popupView: View = if (isNewView) {
            val v = view.findViewById<View>(R.id.layout_pop)
            view.tag = v

            val listener = FootnoteClickListener(activity)
            v.setOnClickListener(listener)
            v
        } else {
            view.tag as View
        }

        // The popup's own tag carries the footnote item. For other items it is cleared and the
        // popup is hidden, so a recycled row shows no stale popup.
        if (tocItem is NamuWikiViewerActivity.FootnoteItem) {
            popupView.tag = tocItem
            popupView.visibility = View.VISIBLE
        } else {
            popupView.tag = null
            popupView.visibility = View.GONE
        }

        return view
    }
}
