/*
 * Holds a set of filter fields that Gson maps to and from JSON by the key in each @SerializedName
 * annotation, so renaming a Kotlin property keeps the wire format but editing an annotation string
 * changes it. Every field is a mutable String, budgets and model years included, so any numeric
 * parsing or range checks are left to the code that reads them.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

/**
 * Since all twenty parameters have defaults, Kotlin also emits a no-argument constructor, which
 * Gson uses, so a key absent from the JSON leaves that field as an empty string; equals and copy
 * cover all twenty fields.
 */
data class EditFilterData(

    @SerializedName("BrandId")
    var brandId: String = "",


    @SerializedName("BrandName")
    var brandName: String = "",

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

    @SerializedName("LineName")
    var lineName: String = "",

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

    @SerializedName("Title")
    var title: String = "",

    @SerializedName("UserFilterId")
    var userFilterId: String = "",
    @SerializedName("VehicleCategoryId")
    var vehicleCategoryId: String = "",


    @SerializedName("VehicleState")
    var vehicleState: String = "",

    @SerializedName("VehicleType")
    var vehicleType: String = ""
)
