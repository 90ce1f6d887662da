/*
 * Holds one related-vehicle record as Gson reads it from JSON, with each Kotlin property bound to
 * a capitalized JSON key through @SerializedName.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor that Gson can use;
 * a key missing from the JSON then stays an empty string or empty list rather than null. Price,
 * ids and flags such as isCarCheckByMe stay raw strings that callers must parse themselves.
 */
data class RelatedVehicle(
    @SerializedName("BrandId")
    var brandId: String = "",
    @SerializedName("BrandName")
    var brandName: String = "",
    @SerializedName("CarCheck")
    var carCheck: String = "",
    @SerializedName("CurrencyId")
    var currencyId: String = "",
    @SerializedName("CurrencySymbol")
    var currencySymbol: String = "",
    @SerializedName("IsCarCheckByMe")
    var isCarCheckByMe: String = "",
    @SerializedName("LineId")
    var lineId: String = "",
    @SerializedName("LineName")
    var lineName: String = "",
    @SerializedName("Model")
    var model: String = "",
    @SerializedName("Pdf")
    var pdf: String = "",
    @SerializedName("Price")
    var price: String = "",
    @SerializedName("UserId")
    var userId: String = "",
    @SerializedName("VehicleCategoryId")
    var vehicleCategoryId: String = "",
    @SerializedName("VehicleDetails")
    var vehicleDetails: List<VehicleDetailsList> = listOf(),
    @SerializedName("VehicleId")
    var vehicleId: String = "",
    @SerializedName("VehicleImages")
    var vehicleImages: ArrayList<String> = arrayListOf(),
    @SerializedName("VehicleState")
    var vehicleState: String = "",
    @SerializedName("VehicleType")
    var vehicleType: String = ""
)
