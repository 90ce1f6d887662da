/*
 * Describes one store as Gson reads or writes it, keyed by the PascalCase names in the
 * annotations.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

/**
 * Latitude and longitude are strings, so code needing numbers must parse them first.
 */
data class Store(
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

    @SerializedName("Phone")
    var phone: String = "",

    @SerializedName("StoreId")
    var storeId: String = ""
)
