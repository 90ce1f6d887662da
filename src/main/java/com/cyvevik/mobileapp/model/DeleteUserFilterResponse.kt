/*
 * Gson-mapped reply with flag, msg, result and an untyped data list.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-arg constructor and Gson keeps these
 * defaults for missing keys.
 */
data class DeleteUserFilterResponse(
    @SerializedName("data")
    var data: List<Any> = listOf(),
    @SerializedName("flag")
    var flag: String = "",
    @SerializedName("msg")
    var msg: String = "",
    @SerializedName("result")
    var result: String = ""
)
