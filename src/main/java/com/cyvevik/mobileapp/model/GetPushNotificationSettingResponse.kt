/*
 * Reply envelope Gson fills: the settings object under data, plus flag, msg and result strings,
 * each with an empty default.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetPushNotificationSettingResponse(
    @SerializedName("data")
    var data: GetPushNotificationSettingData = GetPushNotificationSettingData(),
    @SerializedName("flag")
    var flag: String = "",
    @SerializedName("msg")
    var msg: String = "",
    @SerializedName("result")
    var result: String = ""
)
