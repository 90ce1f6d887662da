/*
 * Models the server's reply to a republish request as Gson reads it.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

/**
 * The data list holds untyped Any elements, so callers must cast them before use.
 */
data class RepublishCarResponse(
    @SerializedName("data")
    var `data`: List<Any> = listOf(),
    @SerializedName("flag")
    var flag: String = "",
    @SerializedName("msg")
    var msg: String = "",
    @SerializedName("result")
    var result: String = ""
)
