/*
 * Carries one chat message with its dialog, sender, receiver and vehicle ids, which Gson writes
 * under capitalized JSON keys.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

/**
 * Each field defaults to an empty string rather than null.
 */
data class SendMessageRequest(
    @SerializedName("DialogId")
    var dialogId: String = "",

    @SerializedName("Message")
    var message: String = "",

    @SerializedName("ReceiverId")
    var receiverId: String = "",

    @SerializedName("SenderId")
    var senderId: String = "",

    @SerializedName("VehicleId")
    var vehicleId: String = ""
)
