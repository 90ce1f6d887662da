/*
 * Reply to a location update, with Gson mapping lowercase JSON keys to the flag, message, result
 * and data fields.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

/**
 * The data list is typed Any, so Gson fills it with generic values such as maps, strings or
 * numbers rather than model objects.
 */
data class UpdateLatLongResponse(
    @SerializedName("data")
    var `data`: List<Any> = listOf(),
    @SerializedName("flag")
    var flag: String = "",
    @SerializedName("msg")
    var msg: String = "",
    @SerializedName("result")
    var result: String = ""
)
