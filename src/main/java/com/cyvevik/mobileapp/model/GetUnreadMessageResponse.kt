/*
 * Holds a parsed unread-message response: a list of GetChatData entries plus flag, msg and result
 * strings.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor.
 */
data class GetUnreadMessageResponse(
    @SerializedName("data")
    var `data`: ArrayList<GetChatData> = ArrayList(),
    @SerializedName("flag")
    var flag: String = "",
    @SerializedName("msg")
    var msg: String = "",
    @SerializedName("result")
    var result: String = ""
)
