// Stand-in for Google Analytics' Tracker (com.google.android.gms.analytics): nothing is tracked or sent.
package com.google.android.gms.analytics

class Tracker internal constructor() {
    fun enableExceptionReporting(enable: Boolean) {
    }

    fun enableAutoActivityTracking(enable: Boolean) {
    }
}
