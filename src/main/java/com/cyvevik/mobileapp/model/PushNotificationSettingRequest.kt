/*
 * Names an action and type for one user's push notification setting, with Gson mapping capitalised
 * JSON keys.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class PushNotificationSettingRequest(
    @SerializedName("Action")
    var action: String = "",
    @SerializedName("Type")
    var type: String = "",
    @SerializedName("UserId")
    var userId: String = ""
)
