/*
 * Gson model holding one flag, IsAddNewCar, kept as a string.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class VehicleStateData (
    @SerializedName("IsAddNewCar")
    var isAddNewCar : String = ""
)
