/*
 * Request body naming a dialog, user and vehicle, with Limit and Offset sent as JSON strings
 * rather than numbers.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetChatRequest(
    @SerializedName("DialogId") var dialogId: String = "",
    @SerializedName("Limit") var limit: String = "",
    @SerializedName("Offset") var offset: String = "",
    @SerializedName("UserId") var userId: String = "",
    @SerializedName("VehicleId") var vehicleId: String = ""
)
