/*
 * Carries one chat-list entry between Gson and Kotlin, binding each property to a capitalized JSON
 * key through @SerializedName.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, a no-arg constructor exists, so keys missing from the
 * JSON leave empty strings.
 */
data class GetChatListData(
    @SerializedName("CreatedAt") var createdAt: String = "",
    @SerializedName("ReceiverId") var receiverId: String = "",
    @SerializedName("DialogId") var dialogId: String = "",
    @SerializedName("Name") var name: String = "",
    @SerializedName("Message") var message: String = "",
    @SerializedName("VehicleId") var vehicleId: String = "",
    @SerializedName("VehicleImage") var vehicleImage: String = "",
    @SerializedName("VehicleName") var vehicleName: String = ""
)
