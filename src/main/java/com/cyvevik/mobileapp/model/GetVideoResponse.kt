/*
 * Holds a reply whose data key maps to one VideoData object, next to flag, msg and result.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetVideoResponse(
	@SerializedName("data")
	var data: VideoData = VideoData(),
	@SerializedName("flag")
	var flag: String = "",
	@SerializedName("msg")
	var msg: String = "",
	@SerializedName("result")
	var result: String = ""
)
