/*
 * Callable action that stops the current load, clears only the in-memory cache (false keeps disk
 * files), then reloads.
 */
package com.obtabex.namuwiki.activities

import com.obtabex.namuwiki.ui.ObservableWebView

internal class ReloadWebViewAction(private val webView: ObservableWebView) : () -> Unit {
    override fun invoke() {
        webView.stopLoading()
        webView.clearCache(false)
        webView.reload()
    }
}
