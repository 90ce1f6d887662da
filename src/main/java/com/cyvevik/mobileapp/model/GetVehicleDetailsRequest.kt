/*
 * Request body naming one user and one vehicle whose details are wanted.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetVehicleDetailsRequest(
        @SerializedName("UserId")
        var userId: String = "",
        @SerializedName("VehicleId")
        var vehicleId: String = ""
)
