/*
 * Opens the settings screen from the drawer, changes preferences and checks what closing it
 * applies. That covers header fixing and padding, the dark-table flag, fullscreen, orientation,
 * the bottom toolbar, the history notice, and the scripts and reload sent to the page. Other tests
 * cover the home ad question, a night configuration recreating the viewer, and the fullscreen
 * video layer restoring the saved settings when it closes. The night mode is process-wide, so the
 * test that changes it resets it.
 */
package com.obtabex.namuwiki

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.ListPreference
import com.google.android.gms.ads.AdView
import androidx.preference.TwoStatePreference
import com.obtabex.namuwiki.activities.NamuWikiViewerActivity
import com.obtabex.namuwiki.ui.SettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Clicks the drawer's settings entry, lets the transaction run and returns the fragment placed
     * in layout_setting. The cast fails if another fragment sits there.
     */
    private fun openSettings(activity: NamuWikiViewerActivity): SettingsFragment {
        activity.binding.rightDrawerWrap.settings.performClick()
        idle()
        return activity.supportFragmentManager.findFragmentById(R.id.layout_setting) as SettingsFragment
    }

    @Test
    fun closingTheSettingsScreenAppliesEachChangedPreference() {
        val controller = launch()
        val activity = controller.get()
        val binding = activity.binding
        // A page body is delivered first, so a page exists for the script and reload checked below
        // to reach.
        activity.onWikiBody("https://namu.wiki/w/Hello%20World", "<p>Hello</p>", null, null)
        val settings = openSettings(activity)
        // performClick toggles each two-state preference from its default. The checks below show
        // which way each one ended up; for example, darkTableAssist ends with the text-shadow drop
        // turned off.
        for (key in listOf("fixHeader", "darkTableAssist", "fullscreen", "show_bottom_toolbar", "history", "hide_live_card")) {
            settings.findPreference<TwoStatePreference>(key)!!.performClick()
        }
        // Assigning value stores the choice directly, without opening the list dialog.
        settings.findPreference<ListPreference>("orientation")!!.value = "horizontal"
        settings.findPreference<ListPreference>("strike")!!.value = "hide"
        settings.findPreference<ListPreference>("imageHide")!!.value = "hide_1mb"
        // Back closes the settings fragment, and closing it is what applies the changes.
        activity.onBackPressed()
        idle()

        assertNull(activity.supportFragmentManager.findFragmentById(R.id.layout_setting))
        // A fixed header pads the pull layout by 56 dp, converted with the app's own dp2px so the
        // check does not depend on screen density.
        assertEquals(Util.dp2px(activity, 56f), binding.layoutPull.paddingTop)
        assertTrue(activity.outerJSInterface.fixHeader)
        assertFalse(activity.outerJSInterface.dropTextShadowInDarkTable)
        assertTrue(activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN != 0)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        assertEquals(View.VISIBLE, binding.bottomToolbar.root.visibility)
        assertEquals("방문기록 유지가\n꺼져있습니다.", binding.rightDrawerWrap.emptyVisitedWrap.text.text.toString())
        val js = lastJs(binding.webview)!!
        // All three page settings arrive together in the last evaluated script.
        for (setting in listOf("'wiki.strike'] = 'hide'", "'wiki.image_hide'] = 'hide_1mb'", "'senkawa.hide_arcalive_card'] = true")) {
            assertTrue(js, js.contains(setting))
        }
        // The reload comes after a delay, so half a second of looper time passes before exactly
        // one reload is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(1, shadowOf(binding.webview).reloadInvocations)

        // Changing the dark mode setting recreates the activity, so the controller then holds a
        // new instance that is in dark mode.
        openSettings(activity).findPreference<ListPreference>("darkModeEnum")!!.value = "night"
        activity.onBackPressed()
        idle()
        assertNotSame(activity, controller.get())
        assertTrue(controller.get().settingManager.isDarkMode)
    }

    @Test
    fun firstStartAsksAboutTheHomeAdAndTurningItOffHidesIt() {
        val binding = launch().get().binding
        // On first start, both the ad area and its question are shown. Turning the ad off saves
        // home_ad_off and hides the area.
        assertEquals(View.VISIBLE, binding.homeAdLayout.visibility)
        assertEquals(View.VISIBLE, binding.homeAdConfirm.visibility)
        binding.homeAdTurnoff.performClick()
        assertTrue(prefs().getBoolean("home_ad_off", false))
        assertEquals(View.GONE, binding.homeAdLayout.visibility)
    }

    @Test
    fun anUnansweredAdQuestionGivesWayToTheAdOnThePageAfterFiveSeconds() {
        val activity = launch().get()
        val binding = activity.binding
        activity.outerJSInterface.onTitle("고양이")
        idle()
        assertEquals(View.VISIBLE, binding.homeAdConfirm.visibility)
        // Six seconds pass with the question unanswered. The next title then stores home_ad_off as
        // false, hides the question and puts an AdView in the frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        activity.outerJSInterface.onTitle("Hello World")
        idle()
        assertFalse(prefs().getBoolean("home_ad_off", true))
        assertEquals(View.GONE, binding.homeAdConfirm.visibility)
        assertTrue(binding.homeAdFrame.findViewById<View>(R.id.home_ad) is AdView)
    }

    @Test
    fun systemDarkModeFollowsANightConfigurationAndRecreatesTheViewer() {
        val controller = launch()
        val activity = controller.get()
        val night = Configuration(activity.resources.configuration)
        // Copying the current configuration and changing only uiMode gives a night configuration
        // that otherwise matches the running one.
        night.uiMode = Configuration.UI_MODE_NIGHT_YES or Configuration.UI_MODE_TYPE_NORMAL
        try {
            controller.configurationChange(night)
            idle()
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
            assertNotSame(activity, controller.get())
        } finally {
            // The default night mode is process-wide: later tests start from AppCompat's own default again
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
        }
    }

    @Test
    fun fullscreenVideoFillsTheVideoLayerAndLeavingItRestoresTheSettings() {
        // Fullscreen and landscape are saved before launch, so the video layer has settings to
        // restore when it closes.
        prefs().edit().putBoolean("fullscreen", true).putString("orientation", "horizontal").commit()
        val activity = launch().get()
        val frame = activity.binding.layerFullvideo
        val chrome = shadowOf(activity.binding.webview).webChromeClient
        val video = View(activity)
        // The custom view goes into the video layer, which becomes visible. While it shows, the
        // orientation is freed to follow the sensor.
        chrome.onShowCustomView(video) {}
        assertSame(video, frame.getChildAt(0))
        assertEquals(View.VISIBLE, frame.visibility)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.requestedOrientation)

        // the video's own controls brought the system bars back
        activity.window.decorView.systemUiVisibility = 0
        // Hiding the view empties and hides the layer and puts the landscape orientation back. It
        // also sets the fullscreen flag again, even though it was cleared just before.
        chrome.onHideCustomView()
        assertEquals(0, frame.childCount)
        assertEquals(View.GONE, frame.visibility)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        assertTrue(activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN != 0)
    }
}
