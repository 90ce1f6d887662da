/*
 * Holds a reply whose data key is a list of VehicleData; if that key is absent, the list stays
 * empty.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetVehiclesResponse(
	@SerializedName("data")
	var data: ArrayList<VehicleData> = arrayListOf(),
	@SerializedName("flag")
	var flag: String = "",
	@SerializedName("msg")
	var msg: String = "",
	@SerializedName("result")
	var result: String = ""
)
