/*
 * Gson request body that sends a user id and a vehicle state under capitalized keys.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class StoreListRequest(

    @SerializedName("UserId")
    var userId: String = "",

    @SerializedName("VehicleState")
    var vehicleState: String = ""
)
