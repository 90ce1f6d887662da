/*
 * Holds a store vehicle's gear type, origin, travel distance and unit as strings, which Gson maps
 * from capitalized JSON keys.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class StoreVehicleSpecification(
    @SerializedName("GearType")
    var gearType: String = "",
    @SerializedName("Origin")
    var origin: String = "",
    @SerializedName("TravelDistance")
    var travelDistance: String = "",
    @SerializedName("Unit")
    var unit: String = ""
)
