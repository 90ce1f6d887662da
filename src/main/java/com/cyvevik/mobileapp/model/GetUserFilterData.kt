/*
 * One filter entry read from capitalized JSON keys; a key the JSON omits leaves that field an
 * empty string.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetUserFilterData(
    @SerializedName("Title")
    var title: String = "",
    @SerializedName("UserFilterId")
    var userFilterId: String = "",
    @SerializedName("VehicleType")
    var vehicleType: String = ""
)
