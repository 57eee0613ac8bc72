/*
 * Opens a link tapped in the footnote dialog. Http and https addresses go to the image viewer with
 * the web view's user agent, and anything else is opened as a wiki word. The dialog is closed
 * afterwards in both cases.
 */
package com.obtabex.namuwiki.activities

import android.webkit.URLUtil
import com.obtabex.namuwiki.ui.FootnoteUtil

class UrlClickListener(private val activity: NamuWikiViewerActivity) : FootnoteUtil.OnClickListener {
    override fun onClick(url: String?) {
        if (url == null || url.isBlank()) {
            return
        }

        if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
            val userAgent: String = activity.binding.webview.settings.userAgentString
            // Only this path trims the url, dropping leading and trailing spaces and control
            // characters.
            activity.imageViewerController!!.show(url.trim { it <= ' ' }, null, null, -1, -1, userAgent)
        } else {
            activity.goWord(url)
        }

        if (activity.mFootnoteDialog != null) {
            activity.mFootnoteDialog!!.dismiss()
        }
    }
}
