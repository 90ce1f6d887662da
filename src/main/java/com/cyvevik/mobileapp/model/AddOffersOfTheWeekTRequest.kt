/*
 * Gson writes these three string fields under the JSON keys UserId, IsOffer and VehicleId, and
 * each stays empty unless set.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class AddOffersOfTheWeekTRequest(
    @SerializedName("UserId")
    var userId: String = "",

    @SerializedName("IsOffer")
    var isoffer: String = "",

    @SerializedName("VehicleId")
    var vehicleId: String = "",


    )
