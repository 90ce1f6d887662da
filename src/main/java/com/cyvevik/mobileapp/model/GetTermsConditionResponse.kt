/*
 * Reply of the terms call: data is a list of plain strings, with flag, msg and result beside it.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetTermsConditionResponse(
    @SerializedName("data")
    var `data`: ArrayList<String> = ArrayList(),
    @SerializedName("flag")
    var flag: String = "",
    @SerializedName("msg")
    var msg: String = "",
    @SerializedName("result")
    var result: String = ""
)
