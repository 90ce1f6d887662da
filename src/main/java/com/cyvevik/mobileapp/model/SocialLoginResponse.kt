/*
 * Holds the reply to a social sign-in, read by Gson from lower-case keys, with its payload nested
 * in a SocialLoginData.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class SocialLoginResponse(
    @SerializedName("data")
    var `data`: SocialLoginData = SocialLoginData(),

    @SerializedName("flag")
    var flag: String = "",

    @SerializedName("msg")
    var msg: String = "",

    @SerializedName("result")
    var result: String = ""
)
