/*
 * Carries the user, vehicle category and vehicle type for a brand lookup, serialized under
 * capitalized keys.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetBrandsRequest(
    @SerializedName("UserId")
    var userId: String = "",
    @SerializedName("VehicleCategoryId")
    var vehicleCategoryId: String = "",
    @SerializedName("VehicleType")
    var vehicleType: String = ""
)
