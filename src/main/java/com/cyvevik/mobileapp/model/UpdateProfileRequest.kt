/*
 * Holds the profile fields for an update request, which Gson maps to and from JSON under the
 * capitalized keys in each annotation.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to an empty string, so Gson writes blank values instead of dropping unset
 * fields.
 */
data class UpdateProfileRequest(

	@field:SerializedName("ContactNumber")
	var contactNumber: String = "",

	@field:SerializedName("DateOfBirth")
	var dateOfBirth: String = "",

	@field:SerializedName("Email")
	var email: String = "",

	@field:SerializedName("FullName")
	var fullName: String = "",

	@field:SerializedName("Gender")
	var gender: String = "",

	@field:SerializedName("UserId")
	var userId: String = "",

	@field:SerializedName("ProfilePic")
	var profilePic: String = ""
)
