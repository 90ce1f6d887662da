// Stand-in for Firebase's FirebaseApp (firebase-common): holds the application context that the
// other Firebase stand-ins work in.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(internal val context: Context) {
    companion object {
        private var instance: FirebaseApp? = null

        fun initializeApp(context: Context): FirebaseApp =
            FirebaseApp(context.applicationContext).also { instance = it }

        internal fun getInstance() = instance ?: throw IllegalStateException("FirebaseApp is not initialized")
    }
}
