/*
 * Request body for vehicle categories; Gson writes each property under its capitalised key, so
 * brandId becomes BrandId.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetVehicleCategoryRequest(
    @SerializedName("BrandId")
    var brandId: String = "",
    @SerializedName("LineId")
    var lineId: String = "",
    @SerializedName("UserId")
    var userId: String = "",
    @SerializedName("VehicleType")
    var vehicleType: String = ""
)
