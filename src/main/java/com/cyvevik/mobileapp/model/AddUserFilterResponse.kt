/*
 * Gson target for a reply holding flag, msg and result text plus an untyped data list.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

/**
 * Because data is List<Any>, Gson fills it with generic maps, strings or doubles.
 */
data class AddUserFilterResponse(
    @SerializedName("data")
    var `data`: List<Any> = listOf(),
    @SerializedName("flag")
    var flag: String = "",
    @SerializedName("msg")
    var msg: String = "",
    @SerializedName("result")
    var result: String = ""
)
