/*
 * Carries one store's contact details and location as strings that Gson reads from capitalized
 * JSON keys.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

/**
 * Latitude and longitude stay strings, so any numeric use needs parsing, and a key missing from
 * the JSON leaves an empty string.
 */
data class StoresData(
    @SerializedName("Address")
    var address: String = "",
    @SerializedName("Email")
    var email: String = "",
    @SerializedName("Latitude")
    var latitude: String = "",
    @SerializedName("Longitude")
    var longitude: String = "",
    @SerializedName("Name")
    var name: String = "",
    @SerializedName("Title")
    var title: String = "",
    @SerializedName("Phone")
    var phone: String = "",
    @SerializedName("StoreId")
    var storeId: String = ""
)
