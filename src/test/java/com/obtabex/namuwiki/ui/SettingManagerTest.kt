/*
 * Checks how SettingManager reads stored preferences. Old integer-coded values are rewritten as
 * strings when it is constructed. The text size is kept as a step that maps to a font size: the
 * steps seen run from 5, which is 50, to 14, which is 200.
 */
package com.obtabex.namuwiki.ui

import android.content.SharedPreferences
import com.obtabex.namuwiki.prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingManagerTest {
    /**
     * Commits the values before constructing, so the constructor sees them. Values committed
     * earlier in the same test remain.
     */
    private fun manager(stored: SharedPreferences.Editor.() -> Unit): SettingManager {
        prefs().edit().apply(stored).commit()
        return SettingManager(RuntimeEnvironment.getApplication())
    }

    @Test
    fun legacyIntPreferencesAreRewrittenAsTheirStringValues() {
        // Each legacy int is replaced by its string value, both in the stored preference and in
        // the manager's properties.
        val manager = manager {
            putInt("strike", 1); putInt("imageHide", 2); putInt("orientation", 2); putInt("darkModeEnum", 2); putInt("home_ad_off", 1)
        }
        assertEquals("remove", prefs().getString("strike", null))
        assertEquals("remove", manager.strikeMode)
        assertEquals("hide_1mb", prefs().getString("imageHide", null))
        assertEquals("unspecified", manager.orientation)
        assertEquals("night", manager.darkMode)
        // A stored home_ad_off of 1 reads as true.
        assertEquals(true, manager.isHomeAdOff())
        // a legacy 0 means the user never chose
        assertNull(manager { putInt("home_ad_off", 0) }.isHomeAdOff())
        assertFalse(prefs().contains("home_ad_off"))
    }

    @Test
    fun fontStepsStopAt200And50AndABadStoredStepFallsBackTo100() {
        // Step 13 goes up to step 14, font size 200. A further fontUp returns false and leaves 14
        // stored.
        val top = manager { putInt("textSize", 13) }
        assertTrue(top.fontUp())
        assertEquals(200, top.fontSize)
        assertFalse(top.fontUp())
        assertEquals(14, prefs().getInt("textSize", 0))
        // Step 6 goes down to step 5, font size 50. A further fontDown returns false and leaves 5
        // stored.
        val bottom = manager { putInt("textSize", 6) }
        assertTrue(bottom.fontDown())
        assertEquals(50, bottom.fontSize)
        assertFalse(bottom.fontDown())
        assertEquals(5, prefs().getInt("textSize", 0))
        // Stored steps 3 and 15 both read as the default 100.
        assertEquals(100, manager { putInt("textSize", 3) }.fontSize)
        assertEquals(100, manager { putInt("textSize", 15) }.fontSize)
    }
}
