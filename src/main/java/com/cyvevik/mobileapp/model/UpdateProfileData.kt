/*
 * Holds a user's profile as exchanged in JSON through Gson, with each property bound to its JSON
 * key by @SerializedName and every value, flags and timestamps included, stored as a String.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin also generates a no-argument constructor, so Gson
 * leaves a property at its default when its key is absent. The key "Type" fills usertype.
 */
data class UpdateProfileData(
    @SerializedName("IsAddNewCar")
    var isAddNewCar: String = "",
    @SerializedName("ContactNumber")
    var contactNumber: String = "",
    @SerializedName("CreatedAt")
    var createdAt: String = "",
    @SerializedName("DateOfBirth")
    var dateOfBirth: String = "",
    @SerializedName("Email")
    var email: String = "",
    @SerializedName("FacebookSocialId")
    var facebookSocialId: String = "",
    @SerializedName("FullName")
    var fullName: String = "",
    @SerializedName("Gender")
    var gender: String = "",
    @SerializedName("GoogleSocialId")
    var googleSocialId: String = "",
    @SerializedName("ProfilePic")
    var profilePic: String = "",
    @SerializedName("SocialProfilePic")
    var socialProfilePic: String = "",
    @SerializedName("Status")
    var status: String = "",
    @SerializedName("UpdatedAt")
    var updatedAt: String = "",
    @SerializedName("UserId")
    var userId: String = "",
    @SerializedName("UserName")
    var userName: String = "",
    @SerializedName("Type")
    var usertype: String = "",
    @SerializedName("isContactNumberVerified")
    var isContactNumberVerified: String = "",

    )
