/*
 * Holds vehicle search criteria that Gson maps to and from JSON, each property tied to a
 * capitalized key by its SerializedName annotation. Every criterion, budgets, model years and ids
 * included, is a String defaulting to empty, so an instance can be created without arguments and
 * filled in piece by piece.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class UserFilterData(

	@field:SerializedName("BrandId")
	var brandId: String = "",

	@field:SerializedName("CarCheck")
	var carCheck: String = "",

	@field:SerializedName("Cylinders")
	var cylinders: String = "",

	@field:SerializedName("FuelType")
	var fuelType: String = "",

	@field:SerializedName("GearType")
	var gearType: String = "",

	@field:SerializedName("LineId")
	var lineId: String = "",

	@field:SerializedName("MaximumBudget")
	var maximumBudget: String = "",

	@field:SerializedName("MinimumBudget")
	var minimumBudget: String = "",

	@field:SerializedName("ModelFrom")
	var modelFrom: String = "",

	@field:SerializedName("ModelTo")
	var modelTo: String = "",

	@field:SerializedName("Origin")
	var origin: String = "",

	@field:SerializedName("Passenger")
	var passenger: String = "",

	@field:SerializedName("SafeCheck")
	var safeCheck: String = "",

	@field:SerializedName("Title")
	var title: String = "",

	@field:SerializedName("VehicleCategoryId")
	var vehicleCategoryId: String = "",

	@field:SerializedName("VehicleState")
	var vehicleState: String = "",

	@field:SerializedName("VehicleType")
	var vehicleType: String = ""
)
