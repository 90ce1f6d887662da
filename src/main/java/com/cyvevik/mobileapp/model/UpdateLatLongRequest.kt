/*
 * Request body that pairs a user id with that user's latitude and longitude, each sent as a string
 * under capitalized JSON keys.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class UpdateLatLongRequest(
    @SerializedName("UserId")
    var userId: String = "",
    @SerializedName("UserLatitude")
    var userLatitude: String = "",
    @SerializedName("UserLongitude")
    var userLongitude: String = ""
)
