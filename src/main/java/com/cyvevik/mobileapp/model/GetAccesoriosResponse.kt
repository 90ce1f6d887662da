/*
 * Gson maps a reply's data array into GetAccesoriosData items, alongside three status strings.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so keys missing from the JSON keep these values.
 */
data class GetAccesoriosResponse(
    @SerializedName("data")
    var `data`: ArrayList<GetAccesoriosData> = arrayListOf(),
    @SerializedName("flag")
    var flag: String = "",
    @SerializedName("msg")
    var msg: String = "",
    @SerializedName("result")
    var result: String = ""
)
