/*
 * Wraps chat-list entries together with the flag, msg and result strings; data defaults to an
 * empty list when absent.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetChatListResponse(
    @SerializedName("data")
    var `data`: ArrayList<GetChatListData> = ArrayList(),
    @SerializedName("flag")
    var flag: String = "",
    @SerializedName("msg")
    var msg: String = "",
    @SerializedName("result")
    var result: String = ""
)
