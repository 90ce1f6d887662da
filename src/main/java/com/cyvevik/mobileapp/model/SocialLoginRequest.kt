/*
 * Holds the profile of a social sign-in as a JSON body; Gson writes each property under the
 * PascalCase key in its annotation.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to an empty string, so an unset field is sent as "" rather than left out.
 */
data class SocialLoginRequest(
    @SerializedName("ContactNumber")
    var contactNumber: String = "",

    @SerializedName("DateOfBirth")
    var dateOfBirth: String = "",

    @SerializedName("Email")
    var email: String = "",

    @SerializedName("FullName")
    var fullName: String = "",

    @SerializedName("Gender")
    var gender: String = "",

    @SerializedName("ProfilePic")
    var profilePic: String = "",

    @SerializedName("SocialId")
    var socialId: String = "",

    @SerializedName("SocialType")
    var socialType: String = ""
)
