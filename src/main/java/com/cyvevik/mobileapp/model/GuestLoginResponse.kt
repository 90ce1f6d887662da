/*
 * Login reply: string flag, msg and result plus a nested GuestLoginData that starts as an empty
 * instance.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GuestLoginResponse(
    @SerializedName("data")
    var data: GuestLoginData = GuestLoginData(),

    @SerializedName("flag")
    var flag: String = "",

    @SerializedName("msg")
    var msg: String = "",

    @SerializedName("result")
    var result: String = ""
)
