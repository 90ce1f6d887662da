/*
 * Holds the criteria for an offers search as sixteen String properties, each mapped by Gson's
 * SerializedName to a capitalized JSON key, and GetOffersRequest nests it under the Filter key.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

/**
 * All properties are mutable and default to an empty string, so the no-argument constructor works
 * and callers set only the criteria they use, even numeric bounds such as budgets.
 */
data class GetOffersFilter(

    @SerializedName(value = "BrandId")
    var brandId: String = "",

    @SerializedName(value = "CarCheck")
    var carCheck: String = "",

    @SerializedName(value = "Cylinders")
    var cylinders: String = "",

    @SerializedName(value = "FuelType")
    var fuelType: String = "",

    @SerializedName(value = "GearType")
    var gearType: String = "",

    @SerializedName(value = "LineId")
    var lineId: String = "",

    @SerializedName(value = "MaximumBudget")
    var maximumBudget: String = "",

    @SerializedName(value = "MinimumBudget")
    var minimumBudget: String = "",

    @SerializedName(value = "ModelFrom")
    var modelFrom: String = "",

    @SerializedName(value = "ModelTo")
    var modelTo: String = "",

    @SerializedName(value = "Origin")
    var origin: String = "",

    @SerializedName(value = "Passenger")
    var passenger: String = "",

    @SerializedName(value = "SafeCheck")
    var safeCheck: String = "",

    @SerializedName(value = "VehicleCategoryId")
    var vehicleCategoryId: String = "",

    @SerializedName(value = "VehicleState")
    var vehicleState: String = "",

    @SerializedName(value = "VehicleType")
    var vehicleType: String = ""

)
