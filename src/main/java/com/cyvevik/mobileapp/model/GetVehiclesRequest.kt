/*
 * Request body that Gson writes with capitalised keys such as UserId and Limit, so every value,
 * even Limit and Offset, is sent as a String.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetVehiclesRequest(
	@SerializedName("Action")
	var action: String = "",
	@SerializedName("Filter")
	var filter: Filter = Filter(),
	@SerializedName("IsFilter")
	var isFilter: String = "",
	@SerializedName("UserId")
	var userId: String = "",
	@SerializedName("ServiceId")
	var serviceId: String = "",
	@SerializedName("VehicleState")
	var vehicleState: String = "",
	@SerializedName("VehicleType")
	var vehicleType: String = "",
	@SerializedName("Limit")
	var limit: String = "",
	@SerializedName("Offset")
	var offset: String = "",
	@SerializedName("IsBanner")
	var isBanner: String = ""
)
