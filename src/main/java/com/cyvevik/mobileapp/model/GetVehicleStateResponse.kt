/*
 * Holds a vehicle-state reply that Gson fills from the JSON keys data, flag, msg and result; any
 * missing key keeps its default.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetVehicleStateResponse(
    @SerializedName("data")
    var data: VehicleStateData = VehicleStateData(""),
    @SerializedName("flag")
    var flag: String = "",
    @SerializedName("msg")
    var msg: String = "",
    @SerializedName("result")
    var result: String = ""
)
