// Stand-in for Firebase Analytics (com.google.firebase.analytics): events go to Logcat only.
package com.google.firebase.analytics

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {
    /**
     * This only writes a debug line to Logcat, whereas the real FirebaseAnalytics logs the event
     * for upload.
     */
    fun logEvent(name: String, params: Bundle?) {
        Log.d(TAG, "event $name $params")
    }

    fun setCurrentScreen(activity: Activity, screenName: String?, screenClassOverride: String?) {
        Log.d(TAG, "screen $screenName")
    }

    companion object {
        private const val TAG = "FirebaseAnalytics"
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
