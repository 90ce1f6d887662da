/*
 * Maps the JSON key UserId to a string, which is empty when absent.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class VehicleState(

    @SerializedName("UserId")
    var userId: String = ""
)
