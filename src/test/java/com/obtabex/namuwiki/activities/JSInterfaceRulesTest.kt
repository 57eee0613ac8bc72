/*
 * Checks two rules of the viewer's JavaScript bridges. passLoadedResource refetches and reloads
 * only when the page's stylesheet set differs from the cached one. wikiBody finds the autocomplete
 * key in the page script and keeps it both in memory and in settings.
 */
package com.obtabex.namuwiki.activities

import com.obtabex.namuwiki.launch
import com.obtabex.namuwiki.ui.SettingManager
import com.obtabex.namuwiki.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JSInterfaceRulesTest {
    @Test
    fun passLoadedResourceRefetchesOnlyANewStylesheetSetThenReloads() {
        val activity = launch().get()
        val outer = activity.outerJSInterface
        // A call without a stylesheet list, or without a script path, returns false.
        assertFalse(outer.passLoadedResource("", null, "no css"))
        assertFalse(outer.passLoadedResource(null, "/js/wiki.js", null))

        outer.resFileMap = mapOf("https://namu.wiki/css/wiki.css" to "a", "https://namu.wiki/css/theme.css" to "b")
        // The ||-joined list names the same two sheets as the cache, in another order and with one
        // relative path, so it counts as unchanged.
        assertFalse(outer.passLoadedResource("/css/theme.css||https://namu.wiki/css/wiki.css", "/js/wiki.js", null))

        // A different set returns true. The map is then replaced asynchronously by one holding
        // only the new sheet, whose text has the rule checked below, and the web view reloads
        // exactly once.
        assertTrue(outer.passLoadedResource("/css/theme.css", "/js/wiki.js", null))
        waitFor { outer.resFileMap!!.keys == setOf("https://namu.wiki/css/theme.css") }
        assertTrue(outer.resFileMap!!.values.single().contains(".r{display:none}"))
        assertEquals(1, shadowOf(activity.binding.webview).reloadInvocations)
    }

    @Test
    fun wikiBodyStoresTheAutocompleteKeyFoundInThePageScript() {
        val activity = launch().get()
        activity.innerJSInterface.wikiBody("https://namu.wiki/w/A", "<p>A</p>", null, "https://namu.wiki/js/wiki.js")
        // The key is checked both on the interface and through SettingManager. The web view is
        // then expected to load the page URL with a mills query.
        assertEquals("st4nd1n", activity.innerJSInterface.bash.get())
        assertEquals("st4nd1n", SettingManager.getBash(activity))
        waitFor { activity.binding.webview.url?.startsWith("https://namu.wiki/w/A?mills=") == true }
    }
}
