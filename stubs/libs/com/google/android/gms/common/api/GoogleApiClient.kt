// Stand-in for Play services' GoogleApiClient, Api and Status (play-services-base): a client that
// connects at once, as the stand-in services need no Play services app.
package com.google.android.gms.common.api

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.common.ConnectionResult

class Api<O>

class Status(val statusCode: Int) {
    override fun toString() = "Status{statusCode=$statusCode}"

    companion object {
        const val SUCCESS = 0
    }
}

class GoogleApiClient private constructor(private val callbacks: List<ConnectionCallbacks>) {
    var isConnected = false
        private set

    /** Reports the connection on the main looper. */
    fun connect() {
        if (isConnected) return
        isConnected = true
        Handler(Looper.getMainLooper()).post { callbacks.forEach { it.onConnected(null) } }
    }

    fun disconnect() {
        isConnected = false
    }

    fun clearDefaultAccountAndReconnect() {
        disconnect()
        connect()
    }

    interface ConnectionCallbacks {
        fun onConnected(connectionHint: Bundle?)
        fun onConnectionSuspended(cause: Int)
    }

    interface OnConnectionFailedListener {
        fun onConnectionFailed(result: ConnectionResult)
    }

    /** The stand-in never fails to connect, so the failure listener is never called. */
    class Builder(context: Context) {
        private val callbacks = ArrayList<ConnectionCallbacks>()

        /**
         * Ignored here: unlike Play services, the client is not connected or disconnected along
         * with the activity.
         */
        fun enableAutoManage(activity: FragmentActivity, listener: OnConnectionFailedListener?) = this
        fun addConnectionCallbacks(callback: ConnectionCallbacks) = apply { callbacks.add(callback) }
        fun <O> addApi(api: Api<O>, options: O) = this
        fun build() = GoogleApiClient(callbacks)
    }
}
