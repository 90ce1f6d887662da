/*
 * Gson-serialized request with an action, a default-constructed FilterCount filter, a user id and
 * a store id under capitalized JSON keys.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetFilterVehicleCountRequest(

        @SerializedName("Action") var action: String = "",
        @SerializedName("Filter") var filter: FilterCount = FilterCount(),
        @SerializedName("UserId") var userId: String = "",
        @SerializedName("StoreId") var storeId: String = ""
)
