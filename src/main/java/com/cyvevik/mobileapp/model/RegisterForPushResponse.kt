/*
 * Gson model for the push-registration reply; defaults fill any keys the JSON omits, and data
 * elements stay untyped.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class RegisterForPushResponse(
    @SerializedName("data")
    var data: List<Any> = listOf(),
    @SerializedName("flag")
    var flag: String = "",
    @SerializedName("msg")
    var msg: String = "",
    @SerializedName("result")
    var result: String = ""
)
