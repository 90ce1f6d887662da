/*
 * Holds the data for one vehicle listing as a flat set of string fields plus one nested Equipment
 * value, and Gson writes or reads each property under the PascalCase key given by its
 * SerializedName annotation. Every field defaults to an empty string or a fresh Equipment, so an
 * unset field still appears in the JSON rather than being left out.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

/**
 * Because every constructor parameter has a default, Kotlin also generates a no-argument
 * constructor, and the var properties let callers fill in values after construction. Numbers such
 * as price and cylinders are plain strings, so nothing here checks their format.
 */
data class AddVehicleRequest(
    @SerializedName("BrandId")
    var brandId: String = "",
    @SerializedName("CarCheck")
    var carCheck: String = "",
    @SerializedName("CurrencyId")
    var currencyId: String = "",
    @SerializedName("Cylinders")
    var cylinders: String = "",
    @SerializedName("Description")
    var description: String = "",
    @SerializedName("Engine")
    var engine: String = "",
    @SerializedName("Equipment")
    var equipment: Equipment = Equipment(),
    @SerializedName("FuelType")
    var fuelType: String = "",
    @SerializedName("GearType")
    var gearType: String = "",
    @SerializedName("LineId")
    var lineId: String = "",
    @SerializedName("Model")
    var model: String = "",
    @SerializedName("Origin")
    var origin: String = "",
    @SerializedName("Passenger")
    var passenger: String = "",
    @SerializedName("Price")
    var price: String = "",
    @SerializedName("TravelDistance")
    var travelDistance: String = "",
    @SerializedName("Unit")
    var unit: String = "",
    @SerializedName("UserId")
    var userId: String = "",
    @SerializedName("VehicleCategoryId")
    var vehicleCategoryId: String = "",
    @SerializedName("VehicleImage1")
    var vehicleImage1: String = "",
    @SerializedName("VehicleImage2")
    var vehicleImage2: String = "",
    @SerializedName("VehicleImageCount")
    var vehicleImageCount: String = "",
    @SerializedName("VehicleState")
    var vehicleState: String = "",
    @SerializedName("VehicleType")
    var vehicleType: String = ""
)
