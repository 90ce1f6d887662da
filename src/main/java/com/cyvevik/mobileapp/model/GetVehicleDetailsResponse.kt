/*
 * Parsed vehicle-details reply; a missing data key leaves a default VehicleDetailsData instead of
 * null, beside flag, msg and result.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetVehicleDetailsResponse(
        @SerializedName("data")
        var data: VehicleDetailsData = VehicleDetailsData(),
        @SerializedName("flag")
        var flag: String = "",
        @SerializedName("msg")
        var msg: String = "",
        @SerializedName("result")
        var result: String = ""
)
