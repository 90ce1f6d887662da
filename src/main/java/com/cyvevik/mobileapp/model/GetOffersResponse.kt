/*
 * Gson model of an offers reply: VehicleData entries under "data" plus flag, msg and result
 * strings, all starting empty.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetOffersResponse(
    @SerializedName("data")
    var `data`: ArrayList<VehicleData> = ArrayList(),
    @SerializedName("flag")
    var flag: String = "",
    @SerializedName("msg")
    var msg: String = "",
    @SerializedName("result")
    var result: String = ""
)
