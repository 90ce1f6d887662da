// Stand-in for Firebase Instance ID (firebase-iid: FirebaseInstanceId, InstanceIdResult): the
// token is a random id made once per install and kept in the app's own SharedPreferences.
package com.google.firebase.iid

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import java.util.UUID

class FirebaseInstanceId private constructor(private val context: Context) {
    fun getInstanceId(): Task<InstanceIdResult> {
        val prefs = context.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE)
        val token = prefs.getString("token", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("token", it).apply() }
        return Task(InstanceIdResult(token))
    }

    companion object {
        /** Needs FirebaseApp.initializeApp first, as the app's only caller does. */
        fun getInstance() = FirebaseInstanceId(FirebaseApp.getInstance().context)
    }
}

class InstanceIdResult internal constructor(val token: String)
