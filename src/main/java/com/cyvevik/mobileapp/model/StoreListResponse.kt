/*
 * Wraps a store list reply: Gson fills the data array of StoreListData and the flag, msg and
 * result strings, each empty by default.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class StoreListResponse(

	@SerializedName("data")
	var data: ArrayList<StoreListData> = arrayListOf(),

	@SerializedName("flag")
	var flag: String = "",

	@SerializedName("msg")
	var msg: String = "",

	@SerializedName("result")
	var result: String = ""
)
