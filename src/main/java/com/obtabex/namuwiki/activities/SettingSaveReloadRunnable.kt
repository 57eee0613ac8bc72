/*
 * Runnable that makes the viewer activity reload its page through goReload.
 */
package com.obtabex.namuwiki.activities

class SettingSaveReloadRunnable(private val activity: NamuWikiViewerActivity) :
    Runnable {
    public override fun run() {
        activity.goReload()
    }
}
