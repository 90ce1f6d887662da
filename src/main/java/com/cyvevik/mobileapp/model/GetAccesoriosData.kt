/*
 * Gson maps one accessory entry from capitalized JSON keys: contact links, coordinates kept as
 * strings, and a nested StoresData list under Location.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor; through it, keys
 * missing from the JSON stay empty.
 */
data class GetAccesoriosData(
    @SerializedName("AccessoryId")
    var accessoryId: String = "",
    @SerializedName("Address")
    var address: String = "",
    @SerializedName("Description")
    var description: String = "",
    @SerializedName("Facebook")
    var facebook: String = "",
    @SerializedName("HelplineNo")
    var helplineNo: String = "",
    @SerializedName("Images")
    var images: String = "",
    @SerializedName("Instagram")
    var instagram: String = "",
    @SerializedName("Latitude")
    var latitude: String = "",
    @SerializedName("Location")
    var location: ArrayList<StoresData> = arrayListOf(),
    @SerializedName("Longitude")
    var longitude: String = "",
    @SerializedName("Phone")
    var phone: String = "",
    @SerializedName("Title")
    var title: String = "",
    @SerializedName("Website")
    var website: String = "",
    @SerializedName("Whatsapp")
    var whatsapp: String = ""
)
