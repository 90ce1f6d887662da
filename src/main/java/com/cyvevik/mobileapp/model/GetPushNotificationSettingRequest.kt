/*
 * Wraps one user id, serialized by Gson under the JSON key UserId.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetPushNotificationSettingRequest(
    @SerializedName("UserId")
    var userId: String = ""
)
