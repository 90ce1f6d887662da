/*
 * Wraps GetChatData entries with flag, msg and result strings, in the same shape as
 * GetChatListResponse; data defaults to an empty list.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetChatResponse(
    @SerializedName("data")
    var `data`: ArrayList<GetChatData> = ArrayList(),
    @SerializedName("flag")
    var flag: String = "",
    @SerializedName("msg")
    var msg: String = "",
    @SerializedName("result")
    var result: String = ""
)
