/*
 * Holds one brand entry, which Gson maps from the capitalised keys BrandCode, BrandId and Name
 * into Kotlin properties.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class Branddata(
    @SerializedName("BrandCode")
    var brandCode: String = "",
    @SerializedName("BrandId")
    var brandId: String = "",
    @SerializedName("Name")
    var name: String = ""
)
