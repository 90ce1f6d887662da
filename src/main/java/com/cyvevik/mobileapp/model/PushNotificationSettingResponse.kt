/*
 * Push notification setting reply; data is typed List<Any>, so Gson fills it with generic values,
 * not model objects.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class PushNotificationSettingResponse(
    @SerializedName("data")
    var `data`: List<Any> = listOf(),
    @SerializedName("flag")
    var flag: String = "",
    @SerializedName("msg")
    var msg: String = "",
    @SerializedName("result")
    var result: String = ""
)
