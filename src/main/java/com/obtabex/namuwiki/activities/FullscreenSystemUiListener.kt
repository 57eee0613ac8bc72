/*
 * Hides the system bars again three seconds after they become visible during full-screen video,
 * using the chrome client's shared runnable.
 */
package com.obtabex.namuwiki.activities

import android.view.View

class FullscreenSystemUiListener(private val chromeClient: FullscreenChromeClient) :
    View.OnSystemUiVisibilityChangeListener {
    public override fun onSystemUiVisibilityChange(visibility: Int) {
        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
            // Removing the callback first makes repeated visibility changes restart the 3000 ms
            // timer instead of stacking posts.
            chromeClient.fullVideoFrame!!.removeCallbacks(chromeClient.hideSystemUiRunnable)
            chromeClient.fullVideoFrame!!.postDelayed(chromeClient.hideSystemUiRunnable, 3000)
        }
    }
}
