/*
 * Holds a parsed response with one EditFilterData object alongside flag, msg and result strings,
 * each defaulting to empty.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetUserFilterByIdResponse(
    @SerializedName("data")
    var `data`: EditFilterData = EditFilterData(),
    @SerializedName("flag")
    var flag: String = "",
    @SerializedName("msg")
    var msg: String = "",
    @SerializedName("result")
    var result: String = ""
)
