/*
 * Holds one chat message as Gson reads it: the sender, receiver, dialog and vehicle ids, plus the
 * text and creation time, all as strings.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

/**
 * CreatedAt is kept as an unparsed string here.
 */
data class GetChatData(
    @SerializedName("CreatedAt")
    var createdAt: String = "",
    @SerializedName("DialogId")
    var dialogId: String = "",
    @SerializedName("Message")
    var message: String = "",
    @SerializedName("MessageId")
    var messageId: String = "",
    @SerializedName("ReceiverId")
    var receiverId: String = "",
    @SerializedName("SenderId")
    var senderId: String = "",
    @SerializedName("VehicleId")
    var vehicleId: String = ""
)
