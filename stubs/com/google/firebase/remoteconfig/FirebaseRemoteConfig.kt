// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig): no server is reached, so values come from the defaults.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfig private constructor() {
    private val defaults = HashMap<String, Any>()
    private var lastFetchStatus = LAST_FETCH_STATUS_NO_FETCH_YET

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings) {
    }

    fun setDefaultsAsync(defaults: Map<String, Any>) {
        this.defaults.putAll(defaults)
    }

    /** There is no server to fetch from, so the fetch fails and the defaults stay active. */
    fun fetchAndActivate() {
        lastFetchStatus = LAST_FETCH_STATUS_FAILURE
    }

    fun getInfo() = FirebaseRemoteConfigInfo(lastFetchStatus)

    fun getBoolean(key: String) = getString(key).toBoolean()

    fun getString(key: String) = defaults[key]?.toString() ?: ""

    companion object {
        const val LAST_FETCH_STATUS_SUCCESS = -1
        const val LAST_FETCH_STATUS_NO_FETCH_YET = 0
        const val LAST_FETCH_STATUS_FAILURE = 1
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}

class FirebaseRemoteConfigInfo(val lastFetchStatus: Int)
