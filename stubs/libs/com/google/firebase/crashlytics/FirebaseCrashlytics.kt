// Stand-in for Firebase Crashlytics: there is no crash service here, so it collects nothing.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {}

    companion object {
        private val instance = FirebaseCrashlytics()

        fun getInstance() = instance
    }
}
