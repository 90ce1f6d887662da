/*
 * Gson maps one vehicle category from JSON; isSelected has no SerializedName, so it uses its own
 * field name and starts false.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class VehiclecategoryData (
    @SerializedName("HighlightImage")
    var highlightImage : String = "",
    @SerializedName("Image")
    var image : String = "",
    @SerializedName("VehicleCategoryId")
    var vehicleCategoryId : String = "",
    @SerializedName("VehicleName")
    var vehicleName : String = "",
    var isSelected : Boolean = false
)
