/*
 * Carries the device and user identifiers for a logout request, serialized by Gson under
 * capitalized keys, each defaulting to an empty string.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class logoutRequest(

	@field:SerializedName("DeviceId")
	var deviceId: String = "",

	@field:SerializedName("DeviceToken")
	var deviceToken: String = "",

	@field:SerializedName("DeviceType")
	var deviceType: String = "",

	@field:SerializedName("UserId")
	var userId: String = ""
)
