/*
 * Maps the JSON keys Id, Image, Text and Type to string properties, so even the identifier is kept
 * as text.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class VehicleDetail(

    @SerializedName("Id")
    var id: String = "",

    @SerializedName("Image")
    var image: String = "",

    @SerializedName("Text")
    var text: String = "",

    @SerializedName("Type")
    var type: String = ""
)
