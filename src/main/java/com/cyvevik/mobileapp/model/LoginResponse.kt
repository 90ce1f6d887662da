/*
 * Carries a login reply: Gson maps the JSON keys flag, result, data and msg onto these mutable
 * properties.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("flag")
    var flag: String = "",
    @SerializedName("result")
    var result: String = "",
    @SerializedName("data")
    var `data`: LoginData = LoginData(),
    @SerializedName("msg")
    var msg: String = ""
)
