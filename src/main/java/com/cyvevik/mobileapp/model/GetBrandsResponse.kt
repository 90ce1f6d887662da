/*
 * Gson fills data with Branddata entries from a brands reply, while flag, msg and result stay
 * plain strings.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetBrandsResponse(
    @SerializedName("data")
    var data: ArrayList<Branddata> = arrayListOf(),
    @SerializedName("flag")
    var flag: String = "",
    @SerializedName("msg")
    var msg: String = "",
    @SerializedName("result")
    var result: String = ""
)
