/*
 * Reacts to a long press in the web view by inspecting the hit-test result rather than filling the
 * context menu. For image hits, a wiki word carried in the URL fragment is offered as a pending
 * item through a snackbar; otherwise an http or https target opens in an external browser with a
 * short vibration. For plain link hits on namu.wiki, the word is extracted and offered the same
 * way. The passed menu is never populated.
 */
package com.obtabex.namuwiki.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Vibrator
import android.text.TextUtils
import android.view.ContextMenu
import android.view.View
import android.webkit.WebView
import com.obtabex.namuwiki.Util
import com.obtabex.namuwiki.ui.ObservableWebView

class WebViewContextMenuListener(
    private val webView: ObservableWebView,
    private val activity: NamuWikiViewerActivity
) : View.OnCreateContextMenuListener {
    public override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        val result: WebView.HitTestResult? = webView.getHitTestResult()
        if (result == null) {
            return
        }
        // Both plain image and linked-image hits take this path, with getExtra holding the image
        // URL.
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            var wikiWord: String? = null
            val extra: String? = result.getExtra()
            val uri: Uri = Uri.parse(extra)
            val fragment: String? = uri.getFragment()
            // The fragment is tried first; if it yields a non-empty wiki word, the method returns
            // before the browser branch is reached.
            if (fragment != null && !TextUtils.isEmpty(fragment)) {
                wikiWord = Util.getWikiUrlToWord(fragment)
                if (wikiWord != null && !TextUtils.isEmpty(wikiWord)) {
                    activity.showSnackBarForPendingItem(activity.binding.drawer, wikiWord)
                    return
                }
            }

            // 외부링크인 경우 브라우저로 열기
            if (extra != null && !TextUtils.isEmpty(extra)) {
                if (extra.startsWith("http://") ||  extra.startsWith("https://")) {
                    // Failures to launch or vibrate, such as having no app for ACTION_VIEW, are
                    // swallowed with no feedback.
                    try {
                        val goBrowser: Intent = Intent(Intent.ACTION_VIEW, Uri.parse(extra))
                        activity.startActivity(goBrowser)
                        val vibe: Vibrator = activity
                            .getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                        vibe.vibrate(10)
                    } catch (ex: Throwable) {
                    }
                }
            }
        } else if (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            val extra: String? = result.getExtra()
            if (extra!!.startsWith("https://namu.wiki")) {
                val vibe: Vibrator = activity
                    .getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                // The vibration comes before the word is extracted, so it happens even when no
                // word is found.
                vibe.vibrate(10)
                val wikiWord: String? = Util.getWikiUrlToWord(extra)
                if (wikiWord != null && !TextUtils.isEmpty(wikiWord)) {
                    activity.showSnackBarForPendingItem(activity.binding.drawer, wikiWord)
                }
            }
        }
    }
}
