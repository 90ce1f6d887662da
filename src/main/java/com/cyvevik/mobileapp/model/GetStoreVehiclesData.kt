/*
 * Holds one store vehicle record that Gson builds from JSON, with each property bound to its
 * capitalized JSON key through @SerializedName. Besides flat text fields it nests a list of
 * StoreVehicleDetail entries, a list of image strings and one StoreVehicleSpecification object.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor;
 * Gson can use it, and a key absent from the JSON keeps its empty string, empty list or new
 * specification. Flags and amounts such as IsBanner, IsCarCheckByMe and Price stay strings, so
 * callers must parse them. The JSON key "Type" is read into userType.
 */
data class GetStoreVehiclesData(

        @SerializedName("BrandId")
        var brandId: String = "",

        @SerializedName("BrandName")
        var brandName: String = "",

        @SerializedName("BannerImage")
        var bannerImage: String = "",

        @SerializedName("DealerId")
        var dealerId: String = "",

        @SerializedName("DataId")
        var dataId: String = "",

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
        var vehicleDetails: ArrayList<StoreVehicleDetail> = arrayListOf(),

        @SerializedName("VehicleId")
        var vehicleId: String = "",

        @SerializedName("VehicleImages")
        var vehicleImages: ArrayList<String> = arrayListOf(),

        @SerializedName("VehicleSpecification")
        var vehicleSpecification: StoreVehicleSpecification = StoreVehicleSpecification(),

        @SerializedName("VehicleState")
        var vehicleState: String = "",

        @SerializedName("VehicleType")
        var vehicleType: String = "",

        @SerializedName("IsBanner")
        var isBanner: String = "",

        @SerializedName("Type")
        var userType: String = "",

        @SerializedName("SafeCheck")
        var safeCheck: String = ""


)
