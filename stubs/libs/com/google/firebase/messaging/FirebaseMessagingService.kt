// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService and RemoteMessage: no push
// service here; a push is delivered by calling onMessageReceived(RemoteMessage(data)) on the
// app's service.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    open fun onMessageReceived(remoteMessage: RemoteMessage) {}
}

class RemoteMessage(val data: Map<String, String>)
