/*
 * Holds one vehicle's detail record as Gson reads it from JSON, with each PascalCase key bound by
 * SerializedName to a mutable property, including nested related vehicles, detail rows and image
 * strings. Yes/no fields such as IsOffer and IsFavouriteByMe are kept as raw strings, so callers
 * compare text, not booleans.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Because every parameter has a default, Kotlin also emits a no-argument constructor, which Gson
 * can use, so a key absent from the JSON leaves an empty string or empty list rather than null.
 */
data class VehicleDetailsData(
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
    @SerializedName("Detail")
    var detail: String = "",
    @SerializedName("IsCarCheckByMe")
    var isCarCheckByMe: String = "",
    @SerializedName("IsFavouriteByMe")
    var isFavouriteByMe: String = "",
    @SerializedName("IsOffer")
    var isOffer: String = "",
    @SerializedName("LineId")
    var lineId: String = "",
    @SerializedName("LineName")
    var lineName: String = "",
    @SerializedName("Model")
    var model: String = "",
    @SerializedName("Pdf")
    var pdf: String = "",
    @SerializedName("Phone")
    var phone: String = "",
    @SerializedName("Price")
    var price: String = "",
    @SerializedName("RelatedVehicles")
    var relatedVehicles: ArrayList<RelatedVehicle> = arrayListOf(),
    @SerializedName("StoreId")
    var storeId: String = "",
    @SerializedName("Type")
    var type: String = "",
    @SerializedName("UserId")
    var userId: String = "",
    @SerializedName("VehicleCategory")
    var vehicleCategory: String = "",
    @SerializedName("VehicleDetails")
    var vehicleDetails: ArrayList<VehicleDetailsList> = arrayListOf(),
    @SerializedName("VehicleId")
    var vehicleId: String = "",
    @SerializedName("VehicleImages")
    var vehicleImages: ArrayList<String> = arrayListOf(),
    @SerializedName("VehicleState")
    var vehicleState: String = "",
    @SerializedName("VehicleType")
    var vehicleType: String = ""
)
