/*
 * Guest login payload Gson fills from capitalized JSON keys; any field whose key is absent keeps
 * its empty-string default.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GuestLoginData(
    @SerializedName("AccessToken")
    var accessToken: String = "",

    @SerializedName("FullName")
    var fullName: String = "",

    @SerializedName("Type")
    var type: String = "",

    @SerializedName("UserId")
    var userId: String = "",

    @SerializedName("UserName")
    var userName: String = ""
)
