/*
 * Carries the same keys as VehicleDetail plus IsCarCheckByMe. All five are strings, so callers
 * must parse or compare them as text.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class VehicleDetailsList(

    @SerializedName("Id")
    var id: String = "",

    @SerializedName("Image")
    var image: String = "",

    @SerializedName("IsCarCheckByMe")
    var isCarCheckByMe: String = "",

    @SerializedName("Text")
    var text: String = "",

    @SerializedName("Type")
    var type: String = ""
)
