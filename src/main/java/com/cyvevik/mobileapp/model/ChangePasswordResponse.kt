/*
 * Holds a reply with the string fields declaration, flag, msg and result, and each field stays
 * empty when its key is absent.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class ChangePasswordResponse(
    @SerializedName("declaration")
    var declaration: String = "",
    @SerializedName("flag")
    var flag: String = "",
    @SerializedName("msg")
    var msg: String = "",
    @SerializedName("result")
    var result: String = ""
)
