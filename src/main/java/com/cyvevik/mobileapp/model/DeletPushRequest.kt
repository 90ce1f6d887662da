/*
 * Gson request body naming the notification and user to delete; both ids default to empty.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class DeletPushRequest(
    @SerializedName("NotificationId")
    var notificationId: String = "",
    @SerializedName("UserId")
    var userId: String = ""
)
