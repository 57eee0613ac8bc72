/*
 * Tests the drawer's font controls. The zoom buttons step the WebView's text zoom, show the
 * percentage in a toast and store the setting. The web font dialog saves its URL and line height
 * and reloads the page, and the next stylesheet served carries both.
 */
package com.obtabex.namuwiki

import android.app.AlertDialog
import android.widget.EditText
import android.widget.SeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FontTest {
    @Test
    fun drawerFontButtonsStepTheTextZoomAndToastIt() {
        val activity = launch().get()
        val drawer = activity.binding.rightDrawerWrap
        val settings = activity.binding.webview.settings
        assertEquals(100, settings.textZoom)
        drawer.buttonFontup.performClick()
        assertEquals(125, settings.textZoom)
        assertEquals("125%", ShadowToast.getTextOfLatestToast())
        // The stored value is not the percentage: 125% is saved as 10.
        assertEquals(10, prefs().getInt("textSize", 0))
        drawer.buttonFontdown.performClick()
        drawer.buttonFontdown.performClick()
        assertEquals(90, settings.textZoom)
        assertEquals("90%", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun webFontDialogSavesTheFontAndTheNextStylesheetCarriesIt() {
        val activity = launch().get()
        val webview = activity.binding.webview
        val font = "https://namu.wiki/font.woff"
        activity.binding.rightDrawerWrap.buttonFont.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.url_webfont).setText(font)
        // Progress 20 is offset 0.5, so the line-height is 1.5 + 0.5 = 2.0, as the stylesheet
        // check below expects.
        dialog.findViewById<SeekBar>(R.id.seek_line_height).progress = 20
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(font, prefs().getString("font_url", null))
        assertEquals(0.5f, prefs().getFloat("font_lineheight_factor", 0f))
        assertEquals(1, shadowOf(webview).reloadInvocations)

        // the reloaded page hands its stylesheets in again
        activity.outerJSInterface.passLoadedResource("/css/wiki.css", null, null)
        var css: String? = null
        // Polls until the intercepted response has a body, then keeps its text.
        waitFor { css = shadowOf(webview).webViewClient.shouldInterceptRequest(webview, "https://namu.wiki/css/wiki.css")?.data?.bufferedReader()?.readText(); css != null }
        assertTrue(css, css!!.contains("@font-face { font-family: 'NV_FONT'; src: url('$font')"))
        assertTrue(css, css!!.contains(".wiki-paragraph { line-height : 2.0 }"))
    }
}
