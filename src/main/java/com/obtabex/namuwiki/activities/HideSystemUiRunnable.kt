/*
 * Posted on the video frame to call the chrome client's hideSystemUI.
 */
package com.obtabex.namuwiki.activities

class HideSystemUiRunnable(private val chromeClient: FullscreenChromeClient) : Runnable {
    public override fun run() {
        chromeClient.hideSystemUI()
    }
}
