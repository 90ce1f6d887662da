/*
 * Carries the user record returned by a social sign-in. Gson fills each property from the JSON key
 * named in its SerializedName annotation, and all but the last key are capitalised unlike the
 * Kotlin names. Every value, flags and dates included, is held as a String.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. Gson can
 * build the object through it, and any key absent from the JSON leaves that property as an empty
 * string.
 */
data class SocialLoginData(
    @SerializedName("AccessToken")
    var accessToken: String="",

    @SerializedName("ContactNumber")
    var  contactNumber: String="",

    @SerializedName("CreatedAt")
    var  createdAt: String="",

    @SerializedName("DateOfBirth")
    var  dateOfBirth: String="",

    @SerializedName("Email")
    var  email: String="",

    @SerializedName("FullName")
    var  fullName: String="",

    @SerializedName("Gender")
    var  gender: String="",

    @SerializedName("IsAddNewCar")
    var  isAddNewCar: String="",

    @SerializedName("IsNewSocialLogin")
    var  isNewSocialLogin: String="",

    @SerializedName("ProfilePic")
    var  profilePic: String="",

    @SerializedName("SocialId")
    var  socialId: String="",

    @SerializedName("SocialType")
    var  socialType: String="",

    @SerializedName("Status")
    var  status: String="",

    @SerializedName("Type")
    var  type: String="",

    @SerializedName("UpdatedAt")
    var  updatedAt: String="",

    @SerializedName("UserId")
    var  userId: String="",

    @SerializedName("UserName")
    var  userName: String="",

    @SerializedName("UserType")
    var  userType: String="",

    @SerializedName("isContactNumberVerified")
    var  isContactNumberVerified: String="",

)
