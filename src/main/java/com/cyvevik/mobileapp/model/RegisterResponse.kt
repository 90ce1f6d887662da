/*
 * Gson model for the registration reply, holding status strings and a nested RegisterData payload.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

/**
 * Default values, including a new RegisterData, remain when the JSON lacks that key.
 */
data class RegisterResponse(
    @SerializedName("flag")
    var flag: String = "",
    @SerializedName("result")
    var result: String = "",
    @SerializedName("data")
    var data: RegisterData = RegisterData(),
    @SerializedName("msg")
    var msg: String = ""
)
