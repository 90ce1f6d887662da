/*
 * Gson model of a push-history reply: GetPushHistoryData entries under "data" beside flag, msg and
 * result strings, all starting empty.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetPushHistoryResponse(
    @SerializedName("data")
    var `data`: ArrayList<GetPushHistoryData> = ArrayList(),
    @SerializedName("flag")
    var flag: String = "",
    @SerializedName("msg")
    var msg: String = "",
    @SerializedName("result")
    var result: String = ""
)
