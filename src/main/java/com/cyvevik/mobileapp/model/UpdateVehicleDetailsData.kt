/*
 * Gson model of a vehicle brand entry with code, id and name, each read from a capitalized JSON
 * key.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class UpdateVehicleDetailsData(

    @field:SerializedName("BrandCode")
    var brandCode: String = "",

    @field:SerializedName("BrandId")
    var brandId: String = "",

    @field:SerializedName("Name")
    var name: String = ""
)
