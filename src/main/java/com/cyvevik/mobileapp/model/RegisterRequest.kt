/*
 * Body of an account registration request; Gson writes each property under the key named in its
 * SerializedName annotation.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

/**
 * Property names differ from the keys: name is sent as UserName and surname as FullName. Unset
 * fields are sent as empty strings.
 */
data class RegisterRequest(
    @SerializedName("UserName")
    var name: String = "",
    @SerializedName("FullName")
    var surname: String = "",
    @SerializedName("Email")
    var email: String = "",
    @SerializedName("ContactNumber")
    var contactNumber: String = "",
    @SerializedName("Password")
    var password: String = "",
    @SerializedName("Secret")
    var secret: String = "",
    @SerializedName("DateOfBirth")
    var dateOfBirth: String = "",
    @SerializedName("Gender")
    var gender: String = "",
    @SerializedName("ProfilePic")
    var profilePic: String = ""
)
