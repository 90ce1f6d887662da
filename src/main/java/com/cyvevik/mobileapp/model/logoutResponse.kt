/*
 * Reply of the logout call; data is untyped, so Gson fills it with maps, lists, strings or doubles
 * as the JSON holds.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class logoutResponse(
    @SerializedName("data")
    var `data`: List<Any> = listOf(),
    @SerializedName("flag")
    var flag: String = "",
    @SerializedName("msg")
    var msg: String = "",
    @SerializedName("result")
    var result: String = ""
)
