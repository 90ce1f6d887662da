/*
 * Holds a logged-in user's record as read by Gson, with each property bound to its JSON key
 * through @SerializedName.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is a mutable String that defaults to empty, so a key missing from the JSON leaves
 * "" instead of failing. Flags such as isAddNewCar, isSocialLogin and isContactNumberVerified stay
 * strings and must be compared as text. The JSON key Type is stored in usertype.
 */
data class LoginData(
    @SerializedName("IsAddNewCar")
    var isAddNewCar: String = "",
    @SerializedName("AccessToken")
    var accessToken: String = "",
    @SerializedName("ContactNumber")
    var contactNumber: String = "",
    @SerializedName("CreatedAt")
    var createdAt: String = "",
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
    var socialType: String = "",
    @SerializedName("Status")
    var status: String = "",
    @SerializedName("UpdatedAt")
    var updatedAt: String = "",
    @SerializedName("UserId")
    var userId: String = "",
    @SerializedName("Type")
    var usertype: String = "",
    @SerializedName("UserName")
    var userName: String = "",
    @SerializedName("isSocialLogin")
    var isSocialLogin: String = "",
    @SerializedName("isContactNumberVerified")
    var isContactNumberVerified: String = ""
)
