/*
 * Models the profile-update reply: flag, msg and result strings, plus the user record parsed as
 * LoginData under "data".
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class UpdateProfileresponse(

	@field:SerializedName("data")
	var data: LoginData = LoginData(),

	@field:SerializedName("flag")
	var flag: String = "",

	@field:SerializedName("msg")
	var msg: String = "",

	@field:SerializedName("result")
	var result: String = ""
)
