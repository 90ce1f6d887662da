/*
 * Maps GearType, Origin, TravelDistance and Unit as strings. The distance arrives as text, and its
 * unit is held in a separate field.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class VehicleSpecification(

    @SerializedName("GearType")
    var gearType: String = "",

    @SerializedName("Origin")
    var origin: String = "",

    @SerializedName("TravelDistance")
    var travelDistance: String = "",

    @SerializedName("Unit")
    var unit: String = ""
)
