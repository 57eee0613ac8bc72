/*
 * Checks Util's builders. urlEncode percent-encodes plus, space, apostrophe and slash.
 * getWikiUrlToWord returns the decoded word only for /w/ addresses. getWikiUriToJSCommend builds a
 * loadWord call, or returns null for a null Uri.
 */
package com.obtabex.namuwiki

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UtilTest {
    @Test
    fun urlAndScriptBuildersEncodeAndEscapeWhatThePageNeeds() {
        assertEquals("C%2B%2B%20%EA%B3%A0%27%2F", Util.urlEncode("C++ 고'/"))

        assertEquals("Hello World", Util.getWikiUrlToWord("https://namu.wiki/w/Hello%20World"))
        assertNull(Util.getWikiUrlToWord("https://namu.wiki/search/Hello"))

        assertEquals("loadWord('https://namu.wiki', 'A%20B', true, '')", Util.getWikiUriToJSCommend(Uri.parse("https://namu.wiki/w/A%20B")))
        assertEquals("loadWord('https://namu.wiki', 'a\\\\b\\u003c', true, 'x\\'y')",
            Util.getWikiUriToJSCommend(Uri.parse("https://namu.wiki/w/a\\b<#x'y")))
        assertNull(Util.getWikiUriToJSCommend(null))
    }
}
