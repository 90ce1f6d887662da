/*
 * Holds one store's details as Gson reads them from JSON. Each property is bound to a capitalised
 * key by @SerializedName, and the store nests a list of StoresData entries and a list of image
 * strings. Coordinates and the vehicle count are strings, not numbers.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor, and a key missing from
 * the JSON leaves its empty string or empty list in place.
 */
data class GetStoreByIdData(
    @SerializedName("Address")
    var address: String = "",
    @SerializedName("Description")
    var description: String = "",
    @SerializedName("Email")
    var email: String = "",
    @SerializedName("Facebook")
    var facebook: String = "",
    @SerializedName("HelplineNo")
    var helplineNo: String = "",
    @SerializedName("Images")
    var images: ArrayList<String> = arrayListOf(),
    @SerializedName("Instagram")
    var instagram: String = "",
    @SerializedName("Latitude")
    var latitude: String = "",
    @SerializedName("Longitude")
    var longitude: String = "",
    @SerializedName("Name")
    var name: String = "",
    @SerializedName("Phone")
    var phone: String = "",
    @SerializedName("StoreId")
    var storeId: String = "",
    @SerializedName("Stores")
    var stores: ArrayList<StoresData> = arrayListOf(),
    @SerializedName("TotalVehicles")
    var totalVehicles: String = "",
    @SerializedName("Website")
    var website: String = "",
    @SerializedName("Whatsapp")
    var whatsapp: String = ""
)
