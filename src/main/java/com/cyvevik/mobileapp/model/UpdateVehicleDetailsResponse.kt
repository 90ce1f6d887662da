/*
 * Maps a JSON object with the keys data, flag, msg and result. An absent key keeps its empty
 * default.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class UpdateVehicleDetailsResponse(

    @SerializedName("data")
    var data: List<UpdateVehicleDetailsData> = listOf(),

    @SerializedName("flag")
    var flag: String = "",

    @SerializedName("msg")
    var msg: String = "",

    @SerializedName("result")
    var result: String = ""
)
