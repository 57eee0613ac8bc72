/*
 * Callback the settings fragment invokes on its host context when it is destroyed.
 */
package com.obtabex.namuwiki.ui

interface PreferenceListenInterface {
    fun onPreferenceViewClosed()
}
