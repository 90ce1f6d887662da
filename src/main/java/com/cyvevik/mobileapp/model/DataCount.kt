/*
 * Wraps a single TotalVehicleCount value, stored as a string rather than a number.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class DataCount(
    @SerializedName("TotalVehicleCount")
    var totalVehicleCount: String = ""
)
