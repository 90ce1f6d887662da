/*
 * Carries login credentials, serialized by Gson under the keys Email, Password and Secret, which
 * differ from the Kotlin property names.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class LoginRequest(
    @SerializedName("Email")
    var emailId: String = "",

    @SerializedName("Password")
    var password: String = "",
    @SerializedName("Secret")
    var secret: String = ""
)
