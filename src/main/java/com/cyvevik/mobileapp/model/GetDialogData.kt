/*
 * Holds one dialog record parsed by Gson: sender, receiver and vehicle ids, names, and a creation
 * time kept as text.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

/**
 * Since every field has a default, Gson can use the no-arg constructor, so absent keys stay empty
 * strings.
 */
data class GetDialogData (
    @SerializedName("CreatedAt")
    var createdAt: String = "",

    @SerializedName("DialogId")
    var dialogId: String = "",

    @SerializedName("Name")
    var name: String = "",

    @SerializedName("ReceiverId")
    var receiverId: String = "",

    @SerializedName("SenderId")
    var senderId: String = "",

    @SerializedName("VehicleId")
    var vehicleId: String = "",

    @SerializedName("VehicleName")
    var vehicleName: String = ""
)
