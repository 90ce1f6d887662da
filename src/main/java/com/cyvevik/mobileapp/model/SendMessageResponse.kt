/*
 * Holds the reply to a sent message, with its data object typed as GetChatData instead of a raw
 * list.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class SendMessageResponse(
    @SerializedName("data") var `data`: GetChatData = GetChatData(),
    @SerializedName("flag") var flag: String = "",
    @SerializedName("msg") var msg: String = "",
    @SerializedName("result") var result: String = ""
)
