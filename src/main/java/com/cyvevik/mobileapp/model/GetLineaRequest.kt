/*
 * Request with BrandId, UserId, VehicleCategoryId and VehicleType strings, all empty by default,
 * written by Gson under exactly those JSON keys.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetLineaRequest(

        @SerializedName("BrandId") var brandId: String = "",
        @SerializedName("UserId") var userId: String = "",
        @SerializedName("VehicleCategoryId") var vehicleCategoryId: String = "",
        @SerializedName("VehicleType") var vehicleType: String = ""
)
