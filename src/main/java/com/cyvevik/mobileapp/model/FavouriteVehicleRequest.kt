/*
 * Carries an action, user id and vehicle id, which Gson serialises under capitalised JSON keys.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class FavouriteVehicleRequest(

    @SerializedName("Action"    ) var action    : String = "",
    @SerializedName("UserId"    ) var userId    : String = "",
    @SerializedName("VehicleId" ) var vehicleId : String = ""

)
