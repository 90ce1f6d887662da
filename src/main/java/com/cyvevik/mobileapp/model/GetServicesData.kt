/*
 * Holds one service entry that Gson fills from the JSON keys named in the SerializedName
 * annotations. Every field has a default, so Kotlin also generates a no-argument constructor, and
 * keys absent from the payload keep an empty value.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

/**
 * Latitude and longitude arrive as strings, not numbers, and Location holds a nested list of
 * StoresData entries rather than one place.
 */
data class GetServicesData(
    @SerializedName("Address")
    var address: String="",
    @SerializedName("Description")
    var description: String="",
    @SerializedName("Facebook")
    var facebook: String="",
    @SerializedName("HelplineNo")
    var helplineNo: String="",
    @SerializedName("Images")
    var images: String="",
    @SerializedName("Instagram")
    var instagram: String="",
    @SerializedName("Latitude")
    var latitude: String="",
    @SerializedName("Location")
    var location: ArrayList<StoresData> = ArrayList(),
    @SerializedName("Longitude")
    var longitude: String="",
    @SerializedName("Phone")
    var phone: String="",
    @SerializedName("ServiceId")
    var serviceId: String="",
    @SerializedName("Title")
    var title: String="",
    @SerializedName("Website")
    var website: String="",
    @SerializedName("Whatsapp")
    var whatsapp: String=""
)
