/*
 * Gson-mapped reply carrying an OtpData payload plus flag, msg and result strings, each defaulting
 * to empty.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GenerateOtpResponse(
    @SerializedName("data")
    var `data`: OtpData = OtpData(),
    @SerializedName("flag")
    var flag: String = "",
    @SerializedName("msg")
    var msg: String = "",
    @SerializedName("result")
    var result: String = ""
)
