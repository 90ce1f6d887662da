/*
 * Maps one vehicle detail JSON object with Id, Image, Text and Type keys; any absent key stays an
 * empty string through its default.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class StoreVehicleDetail(

    @SerializedName("Id")
    var id: String = "",

    @SerializedName("Image")
    var image: String = "",

    @SerializedName("Text")
    var text: String = "",

    @SerializedName("Type")
    var type: String = ""
)
