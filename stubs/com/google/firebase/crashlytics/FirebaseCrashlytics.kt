// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics): reports go to Logcat only.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {
    fun setCustomKey(key: String, value: String) {
        Log.d(TAG, "$key = $value")
    }

    /**
     * This only logs a warning, whereas real Crashlytics records the exception as a non-fatal
     * report.
     */
    fun recordException(throwable: Throwable) {
        Log.w(TAG, throwable)
    }

    fun log(message: String) {
        Log.d(TAG, message)
    }

    companion object {
        private const val TAG = "FirebaseCrashlytics"
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
