/*
 * Holds one vehicle offer detail; Gson fills each property from the capitalised JSON key named
 * beside it.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class OffersVehicleDetail(
    @SerializedName("Id")
    var id: String = "",
    @SerializedName("Image")
    var image: String = "",
    @SerializedName("Text")
    var text: String = "",
    @SerializedName("Type")
    var type: String = ""
)
