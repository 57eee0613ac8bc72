/*
 * Drives the page progress bar and full-screen video for the viewer activity's web view. When the
 * page enters full screen, onShowCustomView puts the video view in a frame, unlocks rotation,
 * hides the system bars and installs a FullscreenSystemUiListener that hides them again after they
 * reappear. onHideCustomView undoes this and restores orientation and fullscreen from the
 * settings. The shared hideSystemUiRunnable lets the listener schedule and cancel that delayed
 * hide.
 */
package com.obtabex.namuwiki.activities

import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.obtabex.namuwiki.ui.SettingManager

class FullscreenChromeClient(private val activity: NamuWikiViewerActivity) :
    WebChromeClient() {
    var fullVideoFrame: ViewGroup? = null
    private var customView: View?
    val hideSystemUiRunnable: Runnable = HideSystemUiRunnable(this)

    init {
        customView = null
    }

    public override fun onProgressChanged(view: WebView, newProgress: Int) {
        // Maps WebView progress 0–100 onto 30–100, so the bar never shows less than 30; for
        // example, 50 gives 35 + 30 = 65.
        activity.binding.progress.setProgress((newProgress * 0.7).toInt() + 30)
        if (newProgress == 100) {
            activity.binding.progress.setVisibility(View.GONE)
        }
    }

    public override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
        // The frame is looked up once and kept; hideSystemUI and the listener depend on it being
        // set by this point.
        if (fullVideoFrame == null) {
            fullVideoFrame = activity.binding.layerFullvideo
        }
        activity.mIsInFullscreenVideo = true
        customView = view
        fullVideoFrame!!.setVisibility(View.VISIBLE)
        fullVideoFrame!!.addView(customView)
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR)
        fullVideoFrame!!.setOnSystemUiVisibilityChangeListener(FullscreenSystemUiListener(this))
        hideSystemUI()
    }

    public override fun onHideCustomView() {
        activity.mIsInFullscreenVideo = false
        // Restoring the layout runs only if a view was actually shown, while the listener below is
        // cleared in either case.
        if (fullVideoFrame != null && customView != null) {
            fullVideoFrame!!.removeView(customView)
            fullVideoFrame!!.setVisibility(View.GONE)
            // Cancels any pending hide, so the bars are not hidden after full screen has ended.
            fullVideoFrame!!.removeCallbacks(hideSystemUiRunnable)
            val settings: SettingManager? = activity.settingManager
            activity.setOrientation(settings!!.orientation)
            activity.setFullscreen(settings.fullscreen())
        }
        if (fullVideoFrame != null) {
            fullVideoFrame!!.setOnSystemUiVisibilityChangeListener(null)
        }
    }

    fun hideSystemUI() {
        // Dim the system bars and hide the status bar.
        fullVideoFrame!!.setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LOW_PROFILE
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
        )
    }

    private fun showSystemUI() {
        fullVideoFrame!!.setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_VISIBLE
        )
    }
}
