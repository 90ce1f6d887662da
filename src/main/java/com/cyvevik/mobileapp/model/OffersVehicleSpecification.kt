/*
 * Holds vehicle specification text; travel distance stays a string, with its unit kept in a
 * separate field.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class OffersVehicleSpecification(
    @SerializedName("GearType")
    var gearType: String = "",
    @SerializedName("Origin")
    var origin: String = "",
    @SerializedName("TravelDistance")
    var travelDistance: String = "",
    @SerializedName("Unit")
    var unit: String = ""
)
