/*
 * Handles incoming Firebase data messages. It reads the message fields from the data map and logs
 * them, then sends a local broadcast with Constant.NOTIFY_ACTIVITY_ACTION so open screens can
 * react. It also builds an intent for ActMain with the same fields and passes it to
 * IroidAppHelper.generateNotification.
 */
package com.cyvevik.mobileapp.helper

import android.content.Intent
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.cyvevik.mobileapp.activity.ActMain
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Log.e("remoteMessage","remoteMessage data ${remoteMessage.data}")
        // Calling toString on a missing key's null gives the text "null", so every absent field
        // becomes that string.
        val message=remoteMessage.data["message"].toString()
        val type=remoteMessage.data["type"].toString()
        val title=remoteMessage.data["title"].toString()
        val vehicleId=remoteMessage.data["VehicleId"].toString()
        // "VehicleId" and "vehicleId" are separate keys, carried onward as vehicleId and vId.
        val vId=remoteMessage.data["vehicleId"].toString()
        val dialogId=remoteMessage.data["DialogId"].toString()
        val name=remoteMessage.data["Name"].toString()
        val receiverId=remoteMessage.data["ReceiverId"].toString()

        Log.e("name",name)
        Log.e("vehicleId",vehicleId)
        Log.e("dialogId",dialogId)
        Log.e("receiverId",receiverId)
        Log.e("vehicleid",vId)

        val intent = Intent()
        intent.action = Constant.NOTIFY_ACTIVITY_ACTION
        intent.putExtra("counts", "title")
        // The broadcast copies raw map values, so here missing fields stay null rather than
        // becoming "null".
        intent.putExtra("type",remoteMessage.data["type"])
        intent.putExtra("vehicleId",remoteMessage.data["VehicleId"])
        intent.putExtra("vId",remoteMessage.data["vehicleId"])
        intent.putExtra("dialogId",remoteMessage.data["DialogId"])
        intent.putExtra("receiverId",remoteMessage.data["ReceiverId"])
        intent.putExtra("name",remoteMessage.data["Name"])
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)

        val notificationIntent = Intent(applicationContext, ActMain::class.java)
        notificationIntent.putExtra("message",message)
        notificationIntent.putExtra("dialogId",dialogId)
        notificationIntent.putExtra("receiverId",receiverId)
        notificationIntent.putExtra("name",name)
        notificationIntent.putExtra("vehicleId",vehicleId)
        notificationIntent.putExtra("vId",vId)
        notificationIntent.putExtra("type",type)
        // The fixed 1 and the title are passed with the ActMain intent.
        IroidAppHelper.generateNotification(applicationContext, title, message, notificationIntent, 1)
    }
}
