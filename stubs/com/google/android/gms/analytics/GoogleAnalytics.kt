// Stand-in for Google Analytics (com.google.android.gms.analytics): nothing is tracked or sent.
package com.google.android.gms.analytics

import android.content.Context

class GoogleAnalytics private constructor() {
    fun setLocalDispatchPeriod(dispatchPeriodInSeconds: Int) {
    }

    fun newTracker(trackingId: String) = Tracker()

    companion object {
        private val instance = GoogleAnalytics()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
