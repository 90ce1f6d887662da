/*
 * Gson-mapped reply with a status flag, message, result and an untyped data list.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

/**
 * Without defaults, Gson skips the constructor, so keys missing from the JSON leave these non-null
 * fields null.
 */
data class DeletePushResponse(
    @SerializedName("data")
    var data: ArrayList<Any>,
    @SerializedName("flag")
    var flag: String,
    @SerializedName("msg")
    var msg: String,
    @SerializedName("result")
    var result: String
)
