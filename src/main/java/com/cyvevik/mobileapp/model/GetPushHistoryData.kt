/*
 * Gson model of one push-notification history entry, with PascalCase JSON keys mapped to camelCase
 * properties.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

/**
 * Ids and CreatedAt are kept as raw strings; nothing here parses them to numbers or dates.
 */
data class GetPushHistoryData(
    @SerializedName("CreatedAt")
    var createdAt: String = "",
    @SerializedName("Message")
    var message: String = "",
    @SerializedName("NotificationId")
    var notificationId: String = "",
    @SerializedName("NotificationType")
    var notificationType: String = "",
    @SerializedName("SentPushId")
    var sentPushId: String = "",
    @SerializedName("VehicleId")
    var vehicleId: String = "",
    @SerializedName("UserId")
    var userId: String = ""
)
