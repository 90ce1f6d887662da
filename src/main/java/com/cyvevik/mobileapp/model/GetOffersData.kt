/*
 * Holds one vehicle offer as read from JSON by Gson, with brand, line, model, price, currency,
 * images and nested vehicle details and specification.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin emits a no-argument constructor, so Gson can build
 * the object and any key absent from the JSON keeps its default; price stays a String and must be
 * parsed before any arithmetic.
 */
data class GetOffersData(
    @SerializedName("BrandId") var brandId: String = "",
    @SerializedName("BrandName") var brandName: String = "",
    @SerializedName("CurrencyId") var currencyId: String = "",
    @SerializedName("CurrencySymbol") var currencySymbol: String = "",
    @SerializedName("LineId") var lineId: String = "",
    @SerializedName("LineName") var lineName: String = "",
    @SerializedName("Model") var model: String = "",
    @SerializedName("Price") var price: String = "",
    @SerializedName("UserId") var userId: String = "",
    @SerializedName("VehicleCategoryId") var vehicleCategoryId: String = "",
    @SerializedName("VehicleDetails") var vehicleDetails: ArrayList<OffersVehicleDetail> = arrayListOf(),
    @SerializedName("VehicleId") var vehicleId: String = "",
    @SerializedName("VehicleImages") var vehicleImages: List<String> = listOf(),
    @SerializedName("VehicleSpecification") var vehicleSpecification: OffersVehicleSpecification = OffersVehicleSpecification(),
    @SerializedName("VehicleState") var vehicleState: String = "",
    @SerializedName("VehicleType") var vehicleType: String = ""
)
