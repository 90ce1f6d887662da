/*
 * Holds one store entry that Gson parses from a JSON list response. It maps the capitalized JSON
 * keys to Kotlin properties and nests a further Stores list.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so Kotlin emits a no-argument constructor and keys missing from
 * the JSON keep these empty values. Coordinates and counts are kept as strings.
 */
data class StoreListData(

    @SerializedName("Address")
    var address: String = "",

    @SerializedName("Email")
    var email: String="",

    @SerializedName("Images")
    var images: ArrayList<String> = arrayListOf(),

    @SerializedName("Latitude")
    var latitude: String = "",

    @SerializedName("Longitude")
    var longitude: String = "",

    @SerializedName("Name")
    var name: String = "",

    @SerializedName("Phone")
    var phone: String="",

    @SerializedName("StoreAddressCount")
    var storeAddressCount: String = "",

    @SerializedName("StoreId")
    var storeId: String = "",

    @SerializedName("TotalVehicles")
    var totalVehicles: String="",

    @SerializedName("Stores")
    var stores: ArrayList<StoresData> = arrayListOf()
)
