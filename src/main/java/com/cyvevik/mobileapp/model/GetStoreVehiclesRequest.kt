/*
 * Gson writes this body of the store-vehicles call under capitalized keys; every field except the
 * nested filter is a string defaulting to empty, so unset ones go out as "".
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetStoreVehiclesRequest(
	@SerializedName("Action")
	var action: String = "",
	@SerializedName("Filter")
	var filter: FilterVehicleStore = FilterVehicleStore(),
	@SerializedName("IsFilter")
	var isFilter: String = "",
	@SerializedName("UserId")
	var userId: String = "",
	@SerializedName("StoreId")
	var storeId: String = "",
	@SerializedName("VehicleState")
	var vehicleState: String = "",
	@SerializedName("Limit")
	var limit: String = "",
	@SerializedName("Offset")
	var offset: String = "",
	@SerializedName("IsBanner")
	var banner: String = ""
)
