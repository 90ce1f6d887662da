/*
 * Response wrapping a list of GetUserFilterData entries with flag, msg and result strings; data
 * defaults to an empty list.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetUserFilterResponse(
    @SerializedName("data")
    var `data`: ArrayList<GetUserFilterData> = ArrayList(),
    @SerializedName("flag")
    var flag: String = "",
    @SerializedName("msg")
    var msg: String = "",
    @SerializedName("result")
    var result: String = ""
)
