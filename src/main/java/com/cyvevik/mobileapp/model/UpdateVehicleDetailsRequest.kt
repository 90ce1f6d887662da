/*
 * Carries a user's vehicle action with its status, and price as text, for Gson to map to and from
 * JSON.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

/**
 * Each field defaults to an empty string, so unset values are written as blanks.
 */
data class UpdateVehicleDetailsRequest(

    @field:SerializedName("Action")
    var action: String = "",

    @field:SerializedName("Price")
    var price: String = "",

    @field:SerializedName("Status")
    var status: String = "",

    @field:SerializedName("UserId")
    var userId: String = "",

    @field:SerializedName("VehicleId")
    var vehicleId: String = ""
)
