/*
 * Carries vehicle search criteria as a Gson-mapped object, with each property bound by
 * @SerializedName to a capitalized JSON key.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is a mutable String with a default, so numeric pairs such as the budget and model
 * bounds stay text and nothing checks their order.
 */
data class FilterVehicleStore(
    @SerializedName("BrandId")
    var brandId: String = "",
    @SerializedName("CarCheck")
    var carCheck: String = "",
    @SerializedName("Cylinders")
    var cylinders: String = "",
    @SerializedName("FuelType")
    var fuelType: String = "",
    @SerializedName("GearType")
    var gearType: String = "",
    @SerializedName("LineId")
    var lineId: String = "",
    @SerializedName("MaximumBudget")
    var maximumBudget: String = "",
    @SerializedName("MinimumBudget")
    var minimumBudget: String = "",
    @SerializedName("ModelFrom")
    var modelFrom: String = "",
    @SerializedName("ModelTo")
    var modelTo: String = "",
    @SerializedName("Origin")
    var origin: String = "",
    @SerializedName("Passenger")
    var passenger: String = "",
    @SerializedName("SafeCheck")
    var safeCheck: String = "",
    @SerializedName("VehicleCategoryId")
    var vehicleCategoryId: String = ""
)
