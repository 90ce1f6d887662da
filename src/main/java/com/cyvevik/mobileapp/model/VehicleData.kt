/*
 * Holds one vehicle listing decoded from JSON by Gson, with each annotated property filled from
 * the key named in its SerializedName. Yes/no flags, counts, prices and dates all arrive as
 * strings, so callers compare or parse text rather than reading booleans or numbers. Nested
 * details, images and the specification use their own model types.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor;
 * Gson can use it, and keys missing from the JSON keep these defaults. The key "Type" fills
 * userType. currenImgPosition has no SerializedName, so Gson matches it only by its own field
 * name, and otherwise it stays 0.
 */
data class VehicleData(
    @SerializedName("BannerId")
    var bannerId: String = "",
    @SerializedName("BannerImage")
    var bannerImage: String = "",
    @SerializedName("DealerId")
    var dealerId: String = "",
    @SerializedName("DataId")
    var dataId: String = "",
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
    @SerializedName("DaysRemains")
    var daysRemains: String = "",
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
    @SerializedName("TotalVehicleCount")
    var totalVehicleCount: String = "",
    @SerializedName("Type")
    var userType: String = "",
    var currenImgPosition: Int = 0,
    @SerializedName("UserId")
    var userId: String = "",
    @SerializedName("VehicleCategoryId")
    var vehicleCategoryId: String = "",
    @SerializedName("VehicleDetails")
    var vehicleDetails: List<VehicleDetail> = emptyList(),
    @SerializedName("VehicleExpiryDate")
    var vehicleExpiryDate: String = "",
    @SerializedName("VehicleId")
    var vehicleId: String = "",
    @SerializedName("VehicleImages")
    var vehicleImages: ArrayList<String> = arrayListOf(),
    @SerializedName("VehicleSpecification")
    var vehicleSpecification: VehicleSpecification = VehicleSpecification(),
    @SerializedName("VehicleState")
    var vehicleState: String = "",
    @SerializedName("VehicleType")
    var vehicleType: String = "",
    @SerializedName("IsBanner")
    var isBanner: String = "",
    @SerializedName("SafeCheck")
    var safeCheck: String = ""
)
