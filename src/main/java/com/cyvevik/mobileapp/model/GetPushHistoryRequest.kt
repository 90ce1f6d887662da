/*
 * Gson request body asking for one user's push history, paged by Limit and Offset, which are sent
 * as strings.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetPushHistoryRequest(
    @SerializedName("Limit")
    var limit: String = "",
    @SerializedName("Offset")
    var offset: String = "",
    @SerializedName("UserId")
    var userId: String = ""
)
