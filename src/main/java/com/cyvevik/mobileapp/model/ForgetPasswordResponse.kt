/*
 * Holds four mutable String fields with defaults, which Gson reads and writes under lowercase JSON
 * keys.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class ForgetPasswordResponse(
    @SerializedName("declaration")
    var declaration: String = "",
    @SerializedName("flag")
    var flag: String = "",
    @SerializedName("msg")
    var msg: String = "",
    @SerializedName("result")
    var result: String = ""
)
