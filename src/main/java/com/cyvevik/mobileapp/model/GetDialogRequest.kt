/*
 * Carries sender, receiver and vehicle ids, which Gson writes under the keys SenderId, ReceiverId
 * and VehicleId.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetDialogRequest (
    @SerializedName("ReceiverId")
    var receiverId: String = "",

    @SerializedName("SenderId")
    var senderId: String = "",

    @SerializedName("VehicleId")
    var vehicleId: String = ""
)
