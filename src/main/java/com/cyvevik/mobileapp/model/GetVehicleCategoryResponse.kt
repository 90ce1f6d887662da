/*
 * Parsed vehicle-category reply; data defaults to an empty list, so a reply lacking the data key
 * yields no entries.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetVehicleCategoryResponse(
        @SerializedName("data")
        var data: ArrayList<VehiclecategoryData> = ArrayList(),
        @SerializedName("flag")
        var flag: String = "",
        @SerializedName("msg")
        var msg: String = "",
        @SerializedName("result")
        var result: String = ""
)
