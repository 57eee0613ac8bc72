/*
 * Shows the preference screen from R.xml.preference, stored in a private SharedPreferences file
 * named after the package. The host activity leaves fullscreen while the view exists and returns
 * to it when the view is torn down. On destroy the host is notified through
 * PreferenceListenInterface, so it must be a NamuWikiViewerActivity that also implements that
 * interface, or the casts throw.
 */
package com.obtabex.namuwiki.ui

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceFragmentCompat

import com.obtabex.namuwiki.R
import com.obtabex.namuwiki.activities.NamuWikiViewerActivity

class SettingsFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Set before addPreferencesFromResource so the preferences read and write that file.
        preferenceManager.sharedPreferencesName = requireContext().packageName
        preferenceManager.sharedPreferencesMode = Context.MODE_PRIVATE
        addPreferencesFromResource(R.xml.preference)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundResource(R.color.window_background)
        // A clickable view consumes touches, so they don't reach views behind the settings screen.
        view.isClickable = true
        val toolbar = view.findViewById<Toolbar>(R.id.settings_toolbar)
        toolbar?.title = "설정"
        (requireActivity() as NamuWikiViewerActivity).setFullscreen(false)
    }

    override fun onDestroyView() {
        (requireActivity() as NamuWikiViewerActivity).setFullscreen()
        super.onDestroyView()
    }

    override fun onDestroy() {
        (requireContext() as PreferenceListenInterface).onPreferenceViewClosed()
        super.onDestroy()
    }
}
