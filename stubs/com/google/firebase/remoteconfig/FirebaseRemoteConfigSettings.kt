// Stand-in for Firebase Remote Config's settings (com.google.firebase.remoteconfig): nothing is fetched, so nothing is kept.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigSettings private constructor() {
    class Builder {
        fun setMinimumFetchIntervalInSeconds(duration: Long) = this

        fun build() = FirebaseRemoteConfigSettings()
    }
}
