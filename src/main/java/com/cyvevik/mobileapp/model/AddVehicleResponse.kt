/*
 * Holds a server reply that Gson fills from the JSON keys data, flag, msg and result, with the
 * data elements left untyped.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class AddVehicleResponse(
    @SerializedName("data")
    var `data`: ArrayList<Any> = ArrayList(),
    @SerializedName("flag")
    var flag: String = "",
    @SerializedName("msg")
    var msg: String = "",
    @SerializedName("result")
    var result: String = ""
)
