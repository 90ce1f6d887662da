/*
 * Gson maps the JSON keys UserId and VehicleId onto these two string fields.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class SendCarcheckRequest(
    @SerializedName("UserId") var userId: String = "",
    @SerializedName("VehicleId") var vehicleId: String = ""
)
